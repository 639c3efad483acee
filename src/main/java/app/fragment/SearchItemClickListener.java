/*
 * Opens the detail screen for one pokemon id when a search result row is clicked. The context
 * comes from the fragment behind the adapter.
 */
package app.fragment;

import android.view.View;

import club.norladex.index.ui.PokemonDetailActivity;

public class SearchItemClickListener implements View.OnClickListener  {
    /**
     * The id is fixed per listener. The context is read from the adapter's fragment at click time.
     */
    public final short pokemonId;
    /**
     * Kept so the click can reach the adapter's searchFragment for a context.
     */
    public final SearchFragment.SearchAdapter holder;

    public SearchItemClickListener(SearchFragment.SearchAdapter holder, short pokemonId) {
        this.holder = holder;

        this.pokemonId = pokemonId;
    }

    @Override
    public void onClick(View view) {
        PokemonDetailActivity.start(holder.searchFragment.getContext(), this.pokemonId);
    }
}
