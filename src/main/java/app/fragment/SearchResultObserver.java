/*
 * Observer that reacts to a search result only while RandomPokemonFragment's searching flag is
 * set. An empty result list shows a toast, a non-empty one sets the view model's page number to 1,
 * and the flag is then cleared.
 */
package app.fragment;

import android.util.Pair;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import java.util.List;

import app.util.StringUtils;

public class SearchResultObserver implements Observer {

    public final RandomPokemonFragment fragment;

    public SearchResultObserver(RandomPokemonFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object o) {
        Pair stringListPair = (Pair) o;
        if (fragment.searching) {
            // Only the pair's second element is examined. In PokedexFragment's adapter, index 1 is
            // the SearchFragment page.
            if (StringUtils.isEmptyList((List) stringListPair.second)) {
                Toast.makeText(fragment.getActivity(), "没有符合条件的宝可梦", Toast.LENGTH_SHORT)
                        .show();
            } else {
                fragment.viewModel.setPageNumber(1);
            }

            // Cleared in both branches, so later updates are ignored until searching is set again.
            RandomPokemonFragment.setSearching(fragment, false);
        }
    }

}
