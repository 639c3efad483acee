/*
 * Observer that scrolls PokedexFragment's pager to the page index it receives.
 */
package app.fragment;

import androidx.lifecycle.Observer;

public class PageSelectObserver implements Observer {

    public final PokedexFragment fragment;

    public PageSelectObserver(PokedexFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object o) {
        Integer index = (Integer) o;
        // The value must be a non-null Integer since it is unboxed; true asks the pager to animate
        // the change.
        fragment.pager.setCurrentItem(index.intValue(), true);
    }

}
