package app.fragment;

import java.util.List;

import club.norladex.index.detail.PokemonDetail;

/**
 * Fills the five image slots and their ids from the first five entries, in list order.
 */
public class ImageLoadObserver implements b.l.p {

    public final RandomPokemonFragment fragment;

    public ImageLoadObserver(RandomPokemonFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(Object o) {
        // The list must hold at least five entries, or get() throws IndexOutOfBoundsException.
        // Entries past the fifth are ignored.
        List<PokemonDetail> pokemonList = (List<PokemonDetail>) o;
        d.b.a.c_2.a(fragment.e())
                .a(pokemonList.get(0).sound)
                .a(fragment.firstPokemonImage);

        d.b.a.c_2.a(fragment.e())
                .a(pokemonList.get(1).sound)
                .a(fragment.secondPokemonImage);

        d.b.a.c_2.a(fragment.e())
                .a(pokemonList.get(2).sound)
                .a(fragment.thirdPokemonImage);

        d.b.a.c_2.a(fragment.e())
                .a(pokemonList.get(3).sound)
                .a(fragment.fourthPokemonImage);

        d.b.a.c_2.a(fragment.e())
                .a(pokemonList.get(4).sound)
                .a(fragment.fifthPokemonImage);

        fragment.firstPokemonId = pokemonList.get(0).number;
        fragment.secondPokemonId = pokemonList.get(1).number;
        fragment.thirdPokemonId = pokemonList.get(2).number;
        fragment.fourthPokemonId = pokemonList.get(3).number;
        fragment.fifthPokemonId = pokemonList.get(4).number;
    }

}
