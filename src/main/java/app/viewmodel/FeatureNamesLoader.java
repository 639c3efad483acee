/*
 * Source for an RxJava Observable that emits the repository's feature names once and then
 * completes, on whatever thread the subscription runs.
 */
package app.viewmodel;

import app.manager.PokedexManager;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

/**
 * Loads the data before featureNames is read. The field's list itself is emitted, not a copy.
 */
public class FeatureNamesLoader implements ObservableOnSubscribe<List<String>> {

    public final PokemonSearchViewModel viewModel;

    public FeatureNamesLoader(PokemonSearchViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void subscribe(ObservableEmitter<List<String>> emitter) {
        PokedexManager repository = viewModel.repository;
        // If loadData throws, Observable.create hands the exception to the observer's onError and
        // nothing is emitted.
        repository.loadData();
        List<String> rslt = repository.featureNames;
        emitter.onNext(rslt);
        emitter.onComplete();
    }
}
