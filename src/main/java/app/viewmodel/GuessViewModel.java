/*
 * Backs a name-guessing game. loadShuffledLetters picks one random Pokémon, publishes it to
 * pokemon, and publishes to letters a shuffled list of one-character strings built from its name
 * plus other Pokémon names. saveGuessed records a guessed number by appending it to a
 * comma-separated preference, uploads it when the user is logged in, and stores a failed upload in
 * a second preference store. Both methods do their work on the io scheduler and hand results to
 * inner ApiObserver subclasses, which write LiveData on the main thread.
 */
package app.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import app.util.ApiObserver;
import app.util.AppLogConfig;
import app.util.DeviceUtils;
import app.util.StringUtils;
import club.norladex.index.detail.PokemonDetail;
import app.error.PokedexDetailedException;
import app.manager.PokedexManager;
import app.manager.UserDataManager;
import app.net.HttpClient;
import app.net.RequestFactory;
import club.norladex.index.dto.BaseRequest;
import club.norladex.index.dto.RegisterResponse;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import common.CommonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GuessViewModel extends BaseViewModel {

    public PokedexManager dataRepository;
    public UserDataManager userManager;

    public MutableLiveData<PokemonDetail> pokemon = new MutableLiveData<>();
    public MutableLiveData<List<String>> letters = new MutableLiveData<>();
    /**
     * Set to true each time a saveGuessed call finishes, whether or not an upload was attempted or
     * succeeded.
     */
    public MutableLiveData<Boolean> answerSaved = new MutableLiveData<>();

    public void saveGuessed(final short num) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws PokedexDetailedException {
                // answer_right keeps every saved number as a list in which each number is followed
                // by a comma: starting from an empty string, saving 25 and then 133 gives
                // "25,133,".
                String guessedStr = userManager.userPrefs.preferences.getString("answer_right", "");
                CommonUtils.log(AppLogConfig.LogLevel.DEBUG, "UserDataManager",
                        "addGuessedToLocal, guessedStr 1 " + guessedStr);
                String updatedStr = guessedStr + num + ",";
                userManager.userPrefs.putString("answer_right", updatedStr);
                CommonUtils.log(AppLogConfig.LogLevel.DEBUG, "UserDataManager",
                        "addGuessedToLocal, guessedStr 2 " + updatedStr);
                // The upload runs synchronously on the io thread and only for a logged-in user;
                // the local record written above is kept either way.
                if (userManager.isLoggedIn()) {
                    BaseRequest request = RequestFactory.createAnswerRightRequest(
                            userManager.userPrefs.preferences.getString("user_token", ""),
                            DeviceUtils.getDeviceId(userManager.context),
                            String.valueOf(num));
                    try {
                        HttpClient.getInstance().post(RegisterResponse.class, request);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // 上传失败时保存请求
                        String httpPostContent = request.getHttpPostContent();
                        String apiUrl = request.getApiUrl();
                        // A failed upload is kept in cachePrefs, keyed by the current time in
                        // milliseconds, with the API URL and the post body joined by one space.
                        userManager.cachePrefs.putString(String.valueOf(System.currentTimeMillis()),
                                apiUrl + " " + httpPostContent);
                    }
                }
                // true is emitted even after a failed upload, so answerSaved reports only that the
                // local save finished.
                emitter.onNext(true);
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SaveGuessObserver(GuessViewModel.this));
    }

    public class SaveGuessObserver extends ApiObserver<Boolean> {

        public SaveGuessObserver(BaseViewModel viewModel) {
            super(viewModel);
        }

        @Override
        public void onSuccess(Boolean rslt) {
            answerSaved.setValue(true);
        }
    }

    public GuessViewModel(Application application) {
        super(application);
        dataRepository = PokedexManager.getInstance(application.getApplicationContext());
        userManager = UserDataManager.getInstance(application.getApplicationContext());
    }

    public void loadShuffledLetters() {
        Observable.create(new ObservableOnSubscribe<PokemonDetail>() {
            @Override
            public void subscribe(ObservableEmitter<PokemonDetail> emitter) throws IOException {
                // Element 0 is read, so getRandomPokemons(1) must return at least one entry.
                PokemonDetail rslt = dataRepository.getRandomPokemons(1).get(0);
                emitter.onNext(rslt);
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .map(new Function<PokemonDetail, List<String>>() {
                    @Override
                    public List<String> apply(PokemonDetail pokemonDetail) {
                        // postValue is needed here because map runs on the io thread chosen by
                        // subscribeOn, and LiveData's setValue may only be called on the main
                        // thread.
                        pokemon.postValue(pokemonDetail);
                        List<String> letters = new ArrayList<>();
                        String rndStr = pokemonDetail.name;
                        // Characters from the names picked by StringUtils.randomIndexes are added
                        // to the name's characters.
                        for (int idx : StringUtils.randomIndexes(0,
                                dataRepository.getPokemonNames().size() - 1, 5)) {
                            rndStr += dataRepository.getPokemonNames().get(idx);
                        }
                        // Each character of the combined string becomes its own entry, so the list
                        // is as long as the answer's name and the picked names put together.
                        for (char ltr : rndStr.toCharArray()) {
                            letters.add(String.valueOf(ltr));
                        }
                        // The shuffle mixes the answer's letters in with the extra ones, so their
                        // order does not spell the name.
                        Collections.shuffle(letters);
                        return letters;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LetterListObserver(this));
    }

    public class LetterListObserver extends ApiObserver<List<String>> {
        public LetterListObserver(BaseViewModel viewModel) {
            super(viewModel);
        }

        @Override
        public void onSuccess(List<String> rslt) {
            // Runs on the main thread because of observeOn, so setValue can be used here.
            letters.setValue(rslt);
        }
    }

    public MutableLiveData<List<String>> getLetters() {
        return letters;
    }

    public MutableLiveData<PokemonDetail> getPokemon() {
        return pokemon;
    }
}
