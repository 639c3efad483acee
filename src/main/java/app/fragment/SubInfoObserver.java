/*
 * Observer that ties one LiveData of PokemonDetail to a bar in PokemonDetailActivity, reaching the
 * bar through the activity's static getPrevEvolveLayout accessor and its two text fields.
 */
package app.fragment;

import android.view.View;

import androidx.lifecycle.Observer;

import club.norladex.index.detail.PokemonDetail;
import club.norladex.index.ui.PokemonDetailActivity;

/**
 * Fills the previous-evolution bar. A null value hides the bar; otherwise it shows the number and
 * name.
 */
public class SubInfoObserver implements Observer {

    public final PokemonDetailActivity activity;

    public SubInfoObserver(PokemonDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Object o) {
        // The raw Observer hands over Object, so the observed LiveData must carry a PokemonDetail
        // or null; any other type fails this cast.
        PokemonDetail pokemon = (PokemonDetail) o;
        if (pokemon != null) {
            PokemonDetailActivity.getPrevEvolveLayout(activity).setVisibility(View.VISIBLE);
            activity.evolveLeftText.setText(pokemon.num);
            activity.evolveRightText.setText(pokemon.name);
        } else {
            PokemonDetailActivity.getPrevEvolveLayout(activity).setVisibility(View.GONE);
        }
    }

}
