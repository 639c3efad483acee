/*
 * Observer that fills five fixed image slots on RandomPokemonFragment from a list of
 * PokemonDetail. Glide loads each entry's image into the matching view, and the entries' ids are
 * then stored in the fragment's five id fields.
 */
package app.fragment;

import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;

import java.util.List;

import club.norladex.index.detail.PokemonDetail;

public class ImageLoadObserver implements Observer {

    public final RandomPokemonFragment fragment;

    public ImageLoadObserver(RandomPokemonFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object o) {
        // Indexes 0 to 4 are read without a size check, so the list must hold at least five
        // entries; entries after the fifth are ignored.
        List<PokemonDetail> pokemonList = (List<PokemonDetail>) o;
        Glide.with(fragment.getActivity())
                .load(pokemonList.get(0).image)
                .into(fragment.firstPokemonImage);

        Glide.with(fragment.getActivity())
                .load(pokemonList.get(1).image)
                .into(fragment.secondPokemonImage);

        Glide.with(fragment.getActivity())
                .load(pokemonList.get(2).image)
                .into(fragment.thirdPokemonImage);

        Glide.with(fragment.getActivity())
                .load(pokemonList.get(3).image)
                .into(fragment.fourthPokemonImage);

        Glide.with(fragment.getActivity())
                .load(pokemonList.get(4).image)
                .into(fragment.fifthPokemonImage);

        // Ids are written in the same slot order as the images, so each slot's id belongs to the
        // entry whose image it shows.
        fragment.firstPokemonId = pokemonList.get(0).id;
        fragment.secondPokemonId = pokemonList.get(1).id;
        fragment.thirdPokemonId = pokemonList.get(2).id;
        fragment.fourthPokemonId = pokemonList.get(3).id;
        fragment.fifthPokemonId = pokemonList.get(4).id;
    }

}
