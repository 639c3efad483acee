package app.fragment;

/**
 * Turns the page number from the view model into a pager move.
 */
public class PageSelectObserver implements b.l.p {

    public final PokedexFragment fragment;

    public PageSelectObserver(PokedexFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(Object o) {
        Integer index = (Integer) o;
        // Scrolls to the page with animation.
        fragment.pager.setCurrentItem(index.intValue(), true);
    }

}
