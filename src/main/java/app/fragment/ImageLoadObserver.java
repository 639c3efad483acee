package app.fragment;

import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;

import java.util.List;

import club.norladex.index.detail.PokemonDetail;

/**
 * Fills the five image slots and their ids from the first five entries, in list order.
 */
public class ImageLoadObserver implements Observer {

    public final RandomPokemonFragment fragment;

    public ImageLoadObserver(RandomPokemonFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object o) {
        // The list must hold at least five entries, or get() throws IndexOutOfBoundsException.
        // Entries past the fifth are ignored.
        List<PokemonDetail> pokemonList = (List<PokemonDetail>) o;
        Glide.with(fragment.getActivity())
                .load(pokemonList.get(0).sound)
                .into(fragment.firstPokemonImage);

        Glide.with(fragment.getActivity())
                .load(pokemonList.get(1).sound)
                .into(fragment.secondPokemonImage);

        Glide.with(fragment.getActivity())
                .load(pokemonList.get(2).sound)
                .into(fragment.thirdPokemonImage);

        Glide.with(fragment.getActivity())
                .load(pokemonList.get(3).sound)
                .into(fragment.fourthPokemonImage);

        Glide.with(fragment.getActivity())
                .load(pokemonList.get(4).sound)
                .into(fragment.fifthPokemonImage);

        fragment.firstPokemonId = pokemonList.get(0).number;
        fragment.secondPokemonId = pokemonList.get(1).number;
        fragment.thirdPokemonId = pokemonList.get(2).number;
        fragment.fourthPokemonId = pokemonList.get(3).number;
        fragment.fifthPokemonId = pokemonList.get(4).number;
    }

}
