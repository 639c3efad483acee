package app.fragment;

import java.util.List;

/**
 * Every update replaces the search suggestions with a new adapter built from the new list.
 */
public class DropdownObserver implements b.l.p {

    public final RandomPokemonFragment fragment;

    public DropdownObserver(RandomPokemonFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(Object o) {
        List<String> strings = (List<String>) o;
        fragment.searchInput.setAdapter(fragment.new DropdownAdapter<String>(
                fragment.h(), android.R.layout.simple_dropdown_item_1line, strings
        ));
    }

}
