/*
 * Click listener for a variant card. It asks the detail activity's view model, reached through the
 * binder, to load the PokemonDetail captured at construction.
 */
package app.fragment;

import android.view.View;

import club.norladex.index.detail.PokemonDetail;

public class PokemonClickListener implements View.OnClickListener {

    public final PokemonDetailBinder binder;

    public final PokemonDetail pokemon;

    public PokemonClickListener(PokemonDetailBinder binder, PokemonDetail pokemon) {
        this.binder = binder;
        this.pokemon = pokemon;
    }

    @Override
    public void onClick(View v) {
        binder.activity.viewModel.loadPokemon(pokemon.id);
    }

}
