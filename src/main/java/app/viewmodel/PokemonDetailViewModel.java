/*
 * Loads one Pokémon together with its neighbours for a detail screen. loadPokemon reads the
 * repository on the io scheduler and emits three details, and CurrentPokemonObserver routes them
 * on the main thread into current, previous and next. When a neighbour comes back with the same id
 * as the current Pokémon, the matching LiveData is set to null, which marks that side as having no
 * neighbour.
 */
package app.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.util.ApiObserver;
import club.norladex.index.detail.PokemonDetail;
import app.manager.PokedexManager;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

public class PokemonDetailViewModel extends BaseViewModel {

    public PokedexManager repository;

    public MutableLiveData<PokemonDetail> current = new MutableLiveData<>();
    public MutableLiveData<PokemonDetail> previous = new MutableLiveData<>();
    public MutableLiveData<PokemonDetail> next = new MutableLiveData<>();

    /**
     * Emits current, previous and next in that order. CurrentPokemonObserver assigns values by
     * arrival count, so this order must not change. Neighbours are clamped at 1 and the last id
     * (the row count), so at either end the neighbour equals the current Pokémon.
     */
    public void loadPokemon(final short num) {
        Observable.create(new ObservableOnSubscribe<PokemonDetail>() {
            @Override
            public void subscribe(ObservableEmitter<PokemonDetail> emitter) throws IOException {
                repository.loadData();
                // A number missing from pokemonMap yields null as the current value. The current
                // Pokémon is loaded through loadDetail with all three flags true, while the
                // neighbours come from getPokemonDetail.
                PokemonDetail pokemon = !repository.pokemonMap.containsKey(num) ? null
                        : repository.loadDetail(repository.pokemonMap.get(num), true, true, true);
                emitter.onNext(pokemon);
                // Worked example: for num 1 this requests 1 again, so the observer later sees the
                // current id and sets previous to null.
                emitter.onNext(repository.getPokemonDetail((short) (num == 1 ? 1 : num - 1)));
                emitter.onNext(repository.getPokemonDetail((short) (num == repository.pokemonList.size() ? num : num + 1)));
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CurrentPokemonObserver(this));
    }

    public PokemonDetailViewModel(Application application) {
        super(application);
        repository = PokedexManager.getInstance(application.getApplicationContext());
    }

    public LiveData<PokemonDetail> getNext() {
        return next;
    }

    public LiveData<PokemonDetail> getPrevious() {
        return previous;
    }

    public LiveData<PokemonDetail> getCurrent() {
        return current;
    }

    public class CurrentPokemonObserver extends ApiObserver<PokemonDetail> {

        /**
         * A new observer is created for each loadPokemon call, so this position counter starts at
         * 0 for each load.
         */
        public int count = 0;

        public CurrentPokemonObserver(BaseViewModel viewModel) {
            super(viewModel);
        }

        @Override
        public void onSuccess(PokemonDetail rslt) {
            // 0 is the current Pokémon, 1 the previous one and 2 the next one; any further
            // emission is ignored.
            switch (count) {
                case 0:
                    current.setValue(rslt);
                    break;
                case 1:
                    // Ids are compared with current, which case 0 has already set during this
                    // load.
                    if (rslt.id != current.getValue().id) {
                        previous.setValue(rslt);
                    }
                    else { // 第一个宝可梦的上一个是自己
                        previous.setValue(null);
                    }
                    break;
                case 2:
                    if (rslt.id != current.getValue().id) {
                        next.setValue(rslt);
                    }
                    else { // 最后一个宝可梦的下一个是自己
                        next.setValue(null);
                    }
                    break;
                default:
                    break;
            }

            count++;
        }
    }

}
