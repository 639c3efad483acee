/*
 * Turns each (page count, page items) result into the search screen's state. It stores the count
 * in the fragment, replaces the shared item list, and writes the page number and total into their
 * text views. Last, it tells the adapter to redraw. It reads and writes SearchFragment fields
 * directly, so it needs a fragment whose views and adapter already exist.
 */
package app.fragment;

import android.util.Pair;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import app.util.StringUtils;
import club.norladex.index.detail.PokemonDetail;

import java.util.List;

/**
 * The first value is the page count and the second is that page's items.
 */
public class ResultListObserver implements Observer<Pair<Short, List<PokemonDetail>>> {
    public final SearchFragment fragment;

    public ResultListObserver(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Pair<Short, List<PokemonDetail>> result) {
        // A filtered search with no hits shows a toast and still clears the list. An unfiltered
        // empty result is dropped and the old list stays.
        if (fragment.viewModel.isFiltered()) {
            if (StringUtils.isEmptyList(result.second)) {
                Toast.makeText(fragment.getContext(), "没有找到符合条件的宝可梦", Toast.LENGTH_SHORT).show();
            }
        } else {
            if (StringUtils.isEmptyList(result.second)) {
                return;
            }
        }
        fragment.pageCount = result.first;
        // Clearing first, adding the new page after, and notifying last means the adapter never
        // sees a mix of old and new rows.
        SearchFragment.getItems(fragment).clear();
        // The current page is 0-based, so page 0 shows as "1" next to "/ 5".
        fragment.pageInput.setText(String.valueOf(fragment.viewModel.getCurrentPage() + 1));
        fragment.resultCountText.setText(new StringBuilder("/ ").append(result.first).toString());
        SearchFragment.getItems(fragment).addAll(result.second);
        fragment.resultAdapter.notifyDataSetChanged();
    }
}
