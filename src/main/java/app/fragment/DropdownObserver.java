/*
 * Observer that, for each list of strings it receives, swaps a new FilterableArrayAdapter over
 * that list into the fragment's search input.
 */
package app.fragment;

import androidx.lifecycle.Observer;

import java.util.List;

public class DropdownObserver implements Observer {

    public final RandomPokemonFragment fragment;

    public DropdownObserver(RandomPokemonFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object o) {
        List<String> strings = (List<String>) o;
        // fragment.new is required because FilterableArrayAdapter is an inner class of
        // RandomPokemonFragment and needs that instance.
        fragment.searchInput.setAdapter(fragment.new FilterableArrayAdapter<String>(
                fragment.getContext(), android.R.layout.simple_dropdown_item_1line, strings
        ));
    }

}
