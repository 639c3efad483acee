/*
 * Source for an RxJava Observable that reads the repository's pokemon names on the subscribing
 * thread and emits them as a single value.
 */
package app.viewmodel;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

/**
 * Emits the repository's getPokemonNames list once. The reload method in PokemonSearchViewModel
 * observes it into pokemonNames.
 */
public class PokemonNamesLoader implements ObservableOnSubscribe<List<String>> {

    public final PokemonSearchViewModel viewModel;

    public PokemonNamesLoader(PokemonSearchViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void subscribe(ObservableEmitter<List<String>> emitter) {
        List<String> rslt = viewModel.repository.getPokemonNames();
        emitter.onNext(rslt);
        // Completing right after the one value lets an observer such as ApiObserver turn its
        // loading state off.
        emitter.onComplete();
    }
}
