/*
 * Drives a Pokémon search screen: text search by number or name, an attribute filter, paging four
 * results at a time, and side lists of random picks, all names and feature names. search and
 * filter each scan the repository's full list on the io scheduler, cut out one page of details and
 * deliver a (page count, details) pair to PageResultObserver. That observer stores pageCount and
 * publishes pageResult on the main thread. currentPage, pageCount, keyword and filtered are plain
 * fields read by callers; nextPage and previousPage only move currentPage within 0..pageCount-1
 * and load nothing themselves.
 */
package app.viewmodel;

import android.app.Application;
import android.util.Pair;
import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.util.ApiObserver;
import app.util.AppLogConfig;
import app.util.StringUtils;
import club.norladex.index.detail.PokemonDetail;
import app.manager.PokedexManager;
import club.norladex.index.po.Feature;
import club.norladex.index.po.Nature;
import club.norladex.index.po.Pokemon;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import common.CommonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PokemonSearchViewModel extends BaseViewModel {

    public PokedexManager repository;

    public MutableLiveData<List<PokemonDetail>> pokemons = new MutableLiveData<>();
    public MutableLiveData<List<String>> pokemonNames = new MutableLiveData<>();
    public MutableLiveData<List<String>> features = new MutableLiveData<>();
    /**
     * first is the total number of pages and second holds the details for the requested page.
     */
    public MutableLiveData<Pair<Short, List<PokemonDetail>>> pageResult = new MutableLiveData<>();
    /**
     * Written only through setPageNumber; search and filter never change it.
     */
    public MutableLiveData<Integer> pageNumber = new MutableLiveData<>();

    public String keyword;
    /**
     * Zero-based index of the page most recently requested from search or filter, also moved by
     * nextPage and previousPage.
     */
    public int currentPage;
    /**
     * Starts at 1 and is replaced by each page result; nextPage uses it as its upper bound.
     */
    public int pageCount = 1;
    /**
     * Lets a caller tell whether the last query came from search (false) or filter (true), so
     * paging can rerun the same kind of query.
     */
    public boolean filtered = false;

    /**
     * num must equal getNum exactly, while name only has to be a substring of getName; with both
     * empty, every Pokémon matches. page is zero-based.
     */
    public void search(String num, String name, int page) {
        currentPage = page;
        filtered = false;

        // keyword becomes name when both are given, num when only num is, and null when neither
        // is; the query below reads num and name directly, not keyword.
        if (!StringUtils.isEmpty(num)) {
            keyword = num;
        }
        if (!StringUtils.isEmpty(name)) {
            keyword = name;
        }
        if (StringUtils.isEmpty(num) && StringUtils.isEmpty(name)) {
            keyword = null;
        }

        Observable.create(new ObservableOnSubscribe<Pair<Short, List<PokemonDetail>>>() {
            @Override
            public void subscribe(ObservableEmitter<Pair<Short, List<PokemonDetail>>> emitter) throws IOException {
                repository.loadData();
                List<Pokemon> matched = new ArrayList<>();
                for (Pokemon pokemon : repository.pokemonList) {
                    if (!StringUtils.isEmpty(num) && pokemon.getNum().equals(num)) {
                        matched.add(pokemon);
                    }
                    if (!StringUtils.isEmpty(name) && pokemon.getName().contains(name)) {
                        matched.add(pokemon);
                    }
                    if (StringUtils.isEmpty(num) && StringUtils.isEmpty(name)) {
                        matched.add(pokemon);
                    }
                }
                // 每页 4 个
                Pair<Short, List<PokemonDetail>> rslt;
                // Four or fewer matches fit on one page, so page is not used and the count is 1;
                // no matches at all gives (1, empty list).
                if (matched.size() <= 4) {
                    List<PokemonDetail> details = new ArrayList<>();
                    for (Pokemon pokemon : matched) {
                        details.add(repository.loadDetail(pokemon, false, false, true));
                    }
                    rslt = new Pair<>((short) 1, details);
                } else {
                    int size = matched.size();
                    // Ceiling division: 10 matches give 10 / 4 = 2, plus 1 for the remainder, so 3
                    // pages.
                    int pages = size / 4 + (size % 4 > 0 ? 1 : 0);
                    // The last page ends at size rather than at (page + 1) * 4, so with 10 matches
                    // page 2 is subList(8, 10). subList requires page to lie in 0..pages-1.
                    List<Pokemon> pageList = matched.subList(page * 4, page != pages - 1 ? (page + 1) * 4 : size);
                    List<PokemonDetail> details = new ArrayList<>();
                    CommonUtils.log(AppLogConfig.LogLevel.DEBUG, "PokemonSearchViewModel",
                            "pageRslPokemonList.size() = " + pageList.size());
                    for (Pokemon pokemon : pageList) {
                        details.add(repository.loadDetail(pokemon, false, false, true));
                    }
                    rslt = new Pair<>((short) pages, details);
                }
                emitter.onNext(rslt);
                emitter.onComplete();
            }
        })
                .delay(200, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PageResultObserver(PokemonSearchViewModel.this));
    }

    public class PageResultObserver extends ApiObserver<Pair<Short, List<PokemonDetail>>> {

        public PageResultObserver(BaseViewModel viewModel) {
            super(viewModel);
        }

        @Override
        public void onSuccess(Pair<Short, List<PokemonDetail>> rslt) {
            // pageCount is updated before setValue, which notifies active observers synchronously,
            // so an observer that calls nextPage already sees the new bound.
            pageCount = rslt.first;
            pageResult.setValue(rslt);
        }
    }

    /**
     * This starts four independent requests: random picks, Pokémon names, features and the first
     * unfiltered page. They may complete in any order.
     */
    public void reload() {

        this.loadRandomPokemons();

        // Names are published unchanged into pokemonNames on the main thread.
        Observable.create(new PokemonNamesLoader(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PokemonNamesObserver(this));
        // Feature names pass through PrependBlankMapper on the io thread, so the published list
        // starts with a single-space entry ahead of the real names.
        Observable.create(new FeatureNamesLoader(this))
                .subscribeOn(Schedulers.io())
                .map(new PrependBlankMapper(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FeatureNamesObserver(this));

        // Besides loading page 0, this resets keyword to null and filtered to false.
        this.search(null, null, 0);
    }

    public class FeatureNamesObserver extends ApiObserver<List<String>> {

        public FeatureNamesObserver(BaseViewModel viewModel) {
            super(viewModel);
        }

        @Override
        public void onSuccess(List<String> rslt) {
            features.setValue(rslt);
        }
    }

    public class PokemonNamesObserver extends ApiObserver<List<String>> {

        public PokemonNamesObserver(BaseViewModel viewModel) {
            super(viewModel);
        }

        @Override
        public void onSuccess(List<String> rslt) {
            pokemonNames.setValue(rslt);
        }
    }

    public void setPageNumber(int page) {
        // LiveData's setValue, so this must be called on the main thread.
        this.pageNumber.setValue(page);
    }

    /**
     * Every name in nature must be among a Pokémon's natures, feature must equal one of its
     * feature names exactly, and any one generation from 1 to 8 is enough. The inclusive
     * minNum..maxNum range is always applied. A null or empty nature or generation array, or an
     * empty feature, skips that test.
     */
    public void filter(final String[] nature, final Integer[] generation,
                       final String feature, final short minNum, final short maxNum,
                       final int page) {

        currentPage = page;
        filtered = true;

        Observable.create(new ObservableOnSubscribe<Pair<Short, List<PokemonDetail>>>() {
            @Override
            public void subscribe(ObservableEmitter<Pair<Short, List<PokemonDetail>>> emitter)
                    throws IOException {
                repository.loadData();
                List<Pokemon> matched = new ArrayList<>();
                List<Pokemon> excluded = new ArrayList<>();
                for (Pokemon pokemon : repository.pokemonList) {
                    // Every Pokémon is added here and failures are collected in excluded, which
                    // removeAll subtracts after the loop; the contains checks keep each Pokémon in
                    // excluded at most once.
                    matched.add(pokemon);
                    // 必须具有所有选中的属性
                    if (nature != null && nature.length > 0) {
                        List<String> natureNames = new ArrayList<>();
                        for (Nature pokemonNature : pokemon.getNatures()) {
                            natureNames.add(pokemonNature.getName());
                        }
                        boolean hasAll = true;
                        for (String natureName : nature) {
                            if (!natureNames.contains(natureName)) {
                                hasAll = false;
                            }
                        }
                        if (!hasAll && !excluded.contains(pokemon)) {
                            excluded.add(pokemon);
                        }
                    }
                    if (!StringUtils.isEmpty(feature)) {
                        boolean hasFeature = false;
                        for (Feature pokemonFeature : pokemon.getFeatures()) {
                            if (pokemonFeature.getName().equals(feature)) {
                                hasFeature = true;
                            }
                        }
                        if (!hasFeature && !excluded.contains(pokemon)) {
                            excluded.add(pokemon);
                        }
                    }
                    // For example, minNum 1 and maxNum 151 keep only numbers 1 to 151, and a
                    // minNum greater than maxNum excludes every Pokémon.
                    short num = Short.parseShort(pokemon.getNum());
                    if ((minNum > num || num > maxNum) && !excluded.contains(pokemon)) {
                        excluded.add(pokemon);
                    }
                    // 属于任一选中的世代即可
                    if (generation != null && generation.length > 0) {
                        boolean inGeneration = false;
                        for (Integer gen : generation) {
                            // Each case tests the inclusive number range of its generation. Values
                            // outside 1 to 8 match nothing, so an array holding only such values
                            // excludes every Pokémon.
                            switch (gen) {
                                case 1:
                                    if (1 <= num && num <= 151) {
                                        inGeneration = true;
                                    }
                                    break;
                                case 2:
                                    if (152 <= num && num <= 251) {
                                        inGeneration = true;
                                    }
                                    break;
                                case 3:
                                    if (252 <= num && num <= 386) {
                                        inGeneration = true;
                                    }
                                    break;
                                case 4:
                                    if (387 <= num && num <= 493) {
                                        inGeneration = true;
                                    }
                                    break;
                                case 5:
                                    if (494 <= num && num <= 649) {
                                        inGeneration = true;
                                    }
                                    break;
                                case 6:
                                    if (650 <= num && num <= 721) {
                                        inGeneration = true;
                                    }
                                    break;
                                case 7:
                                    if (722 <= num && num <= 809) {
                                        inGeneration = true;
                                    }
                                    break;
                                case 8:
                                    if (810 <= num && num <= 890) {
                                        inGeneration = true;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                        if (!inGeneration && !excluded.contains(pokemon)) {
                            excluded.add(pokemon);
                        }
                    }
                }
                matched.removeAll(excluded);
                // 每页 4 个
                Pair<Short, List<PokemonDetail>> rslt;
                // Paging works exactly as in search: four per page, with a single page when there
                // are four or fewer matches.
                if (matched.size() <= 4) {
                    List<PokemonDetail> details = new ArrayList<>();
                    for (Pokemon pokemon : matched) {
                        details.add(repository.loadDetail(pokemon, false, false, true));
                    }
                    rslt = new Pair<>((short) 1, details);
                } else {
                    int size = matched.size();
                    int pages = size / 4 + (size % 4 > 0 ? 1 : 0);
                    List<Pokemon> pageList = matched.subList(page * 4, page != pages - 1 ? (page + 1) * 4 : size);
                    List<PokemonDetail> details = new ArrayList<>();
                    for (Pokemon pokemon : pageList) {
                        details.add(repository.loadDetail(pokemon, false, false, true));
                    }
                    rslt = new Pair<>((short) pages, details);
                }
                emitter.onNext(rslt);
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PageResultObserver(PokemonSearchViewModel.this));
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public LiveData<List<String>> getFeatures() {
        return features;
    }

    /**
     * currentPage advances only while it is below pageCount - 1; otherwise a short toast is shown
     * and the value comes back unchanged. For example, with pageCount 3, page 2 stays at 2.
     */
    public int nextPage() {
        if (currentPage >= pageCount - 1) {
            Toast.makeText(getApplication().getApplicationContext(), "已到最后一页", Toast.LENGTH_SHORT).show();
        }
        if (currentPage < pageCount - 1) {
            currentPage++;
        }
        return currentPage;
    }

    public LiveData<List<String>> getPokemonNames() {
        return pokemonNames;
    }

    public int previousPage() {
        // At page 0 a short toast is shown and 0 is returned; otherwise currentPage moves back
        // one. Like nextPage, this loads nothing.
        if (currentPage == 0) {
            Toast.makeText(getApplication().getApplicationContext(), "已到第一页", Toast.LENGTH_SHORT).show();
        }
        if (currentPage != 0) {
            currentPage--;
        }
        return currentPage;
    }

    public PokemonSearchViewModel(Application application) {
        super(application);
        repository = PokedexManager.getInstance(application.getApplicationContext());
    }

    public LiveData<List<PokemonDetail>> getPokemons() {
        return pokemons;
    }

    public String getKeyword() {
        return keyword;
    }

    public LiveData<Pair<Short, List<PokemonDetail>>> getPageResult() {
        return pageResult;
    }

    public LiveData<Integer> getPageNumber() {
        return pageNumber;
    }

    public boolean isFiltered() {
        return filtered;
    }

    public class PokemonListObserver extends ApiObserver<List<PokemonDetail>> {
        public PokemonListObserver(BaseViewModel viewModel) {
            super(viewModel);
        }

        @Override
        public void onSuccess(List<PokemonDetail> rslt) {
            pokemons.setValue(rslt);
        }
    }

    /**
     * Five random details from the repository replace pokemons on the main thread through
     * PokemonListObserver.
     */
    public void loadRandomPokemons() {
        Observable.create(new ObservableOnSubscribe<List<PokemonDetail>>() {
            @Override
            public void subscribe(ObservableEmitter<List<PokemonDetail>> emitter) throws IOException {
                List<PokemonDetail> rslt = repository.getRandomPokemons(5);
                emitter.onNext(rslt);
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PokemonListObserver(this));
    }

}
