/*
 * Rebuilds a SearchFragment's category spinner each time the observed string list changes,
 * wrapping the new list in a fresh platform ArrayAdapter with the standard spinner layouts.
 */
package app.fragment;

import android.widget.ArrayAdapter;

import androidx.lifecycle.Observer;

import java.util.List;

public class SpinnerAdapterObserver implements Observer<List<String>> {
    public final SearchFragment fragment;

    public SpinnerAdapterObserver(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(List<String> list) {
        ArrayAdapter<String> categoryAdapter = new ArrayAdapter<>(fragment.getContext(),
                android.R.layout.simple_spinner_item, list);
        // The opened list uses its own row layout, separate from the closed spinner's.
        categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        fragment.categorySpinner.setAdapter(categoryAdapter);
    }
}
