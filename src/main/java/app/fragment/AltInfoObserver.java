/*
 * Observer that ties one LiveData of PokemonDetail to a bar in PokemonDetailActivity, reaching the
 * bar through the activity's static getNextEvolveLayout accessor and its two label fields.
 */
package app.fragment;

import android.view.View;

import androidx.lifecycle.Observer;

import club.norladex.index.detail.PokemonDetail;
import club.norladex.index.ui.PokemonDetailActivity;

/**
 * Fills the next-evolution bar. A null value hides the bar; otherwise it shows the number and
 * name.
 */
public class AltInfoObserver implements Observer {

    public final PokemonDetailActivity activity;

    public AltInfoObserver(PokemonDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Object o) {
        // The raw Observer hands over Object, so the observed LiveData must carry a PokemonDetail
        // or null; any other type fails this cast.
        PokemonDetail pokemon = (PokemonDetail) o;
        if (pokemon != null) {
            PokemonDetailActivity.getNextEvolveLayout(activity).setVisibility(View.VISIBLE);
            activity.evolveLeftLabel.setText(pokemon.num);
            activity.evolveRightLabel.setText(pokemon.name);
        } else {
            PokemonDetailActivity.getNextEvolveLayout(activity).setVisibility(View.GONE);
        }
    }

}
