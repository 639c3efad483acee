/*
 * Checks that PokedexManager loads the bundled data set and builds PokemonDetail views from it.
 * Evolutions, variants, types, weaknesses, abilities and pictures all come from the same rows.
 * Pokemon packs its numeric fields into the three int params, and the bit test pins that layout.
 * The like() helper copies a real row but swaps the first param and the evolution list, so detail
 * loading can be tried on rows the data set lacks.
 */
package club.norladex.index;

import android.graphics.BitmapFactory;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.manager.PokedexManager;
import club.norladex.index.detail.NatureDisplay;
import club.norladex.index.detail.PokemonDetail;
import club.norladex.index.po.Pokemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PokedexDataTest extends AppTest {

    private PokedexManager manager() {
        // The manager is fetched from the Application and loadData runs on every call. The counts
        // below stay at 15 whichever test loaded first, so reloading replaces the data rather than
        // adding to it.
        PokedexManager manager = PokedexManager.getInstance(RuntimeEnvironment.getApplication());
        manager.loadData();
        return manager;
    }

    /**
     * The copy keeps the row's id, so it is treated as a variant of the real Pokemon. Only param1,
     * which carries gender, spec and number, and the evolution list differ.
     */
    private static Pokemon like(Pokemon row, int param1, String aftEvo) {
        Pokemon pokemon = new Pokemon();
        pokemon.setId(row.getId());
        pokemon.setParam1(param1);
        pokemon.setParam2(row.getParam2());
        pokemon.setParam3(row.getParam3());
        pokemon.setName(row.getName());
        pokemon.setClassification(row.getClassification());
        pokemon.setFeatures(row.getFeatures());
        pokemon.setNatures(row.getNatures());
        pokemon.setWeaknesses(row.getWeaknesses());
        pokemon.setAft_evo(aftEvo);
        return pokemon;
    }

    @Test
    public void loadsEveryRowAndTheDetailOfAMiddleStage() throws Exception {
        PokedexManager manager = manager();
        assertEquals(15, manager.pokemonMap.size());
        assertEquals(15, manager.pokemonList.size());

        // Rows are keyed by a short id, hence the casts. Id 1 is a middle stage with both a
        // pre-evolution and an evolution.
        PokemonDetail pikachu = manager.loadDetail(manager.pokemonMap.get((short) 1), true, true, true);
        assertEquals("皮卡丘", pikachu.name);
        assertEquals("025", pikachu.num);
        assertEquals("鼠宝可梦", pikachu.classification);
        assertEquals("皮丘", pikachu.preEvolution.name);
        assertEquals(1, pikachu.evolutions.size());
        assertEquals("雷丘", pikachu.evolutions.get(0).name);
        assertEquals(0, pikachu.evolutions.get(0).spec);
        assertEquals(1, pikachu.variants.size());
        assertNotNull(BitmapFactory.decodeByteArray(pikachu.image, 0, pikachu.image.length));

        NatureDisplay type = pikachu.types.get(0);
        assertEquals("电", type.natureName);
        assertNotEquals(0, type.color);
        assertNotEquals(0, type.iconRes);
        assertEquals("地面", pikachu.getWeaknesses().get(0).natureName);
        assertNotEquals(0, pikachu.getWeaknesses().get(0).iconRes);
        assertEquals(2, pikachu.abilities.size());
        assertEquals("静电", pikachu.abilities.get(0).name);
        assertEquals("身上带着静电，有时会让接触到自己的对手麻痹。", pikachu.abilities.get(0).value);

        PokemonDetail raichu = manager.loadDetail(manager.pokemonMap.get((short) 2), true, false, false);
        assertEquals(2, raichu.variants.size());
        assertEquals("阿罗拉的样子", raichu.variants.get(1).remark);

        // Five random picks must have five different ids, and each must come with its picture
        // loaded.
        List<PokemonDetail> random = manager.getRandomPokemons(5);
        Set<Short> numbers = new HashSet<>();
        for (PokemonDetail detail : random) {
            numbers.add(detail.id);
            assertNotNull(detail.image);
        }
        assertEquals(5, numbers.size());
    }

    @Test
    public void bitFieldsUnpack() {
        Pokemon pokemon = new Pokemon();
        // The expected values trace the layout. In param1 0x12345678, the low nibble 8 is gender,
        // the next nibble 7 is spec, and bits 8 to 19, 0x456, give number 1110. In param2
        // 0x89ABCDEF, the six stats read the nibbles 8 through D from the top. In param3
        // 0xFFFF0019, the low 16 bits 0x0019 give pre-evolution 25.
        pokemon.setParam1(0x12345678);
        pokemon.setParam2(0x89ABCDEF);
        pokemon.setParam3(0xFFFF0019);
        assertEquals(8, pokemon.getGender());
        assertEquals(7, pokemon.getSpec());
        assertEquals("1110", pokemon.getNum());
        assertEquals(8, pokemon.getHp());
        assertEquals(9, pokemon.getAtk());
        assertEquals(10, pokemon.getSp_atk());
        assertEquals(11, pokemon.getDefense());
        assertEquals(12, pokemon.getSp_defense());
        assertEquals(13, pokemon.getSpeed());
        assertEquals("025", pokemon.getBef_evo());

        // high bits set: the masks keep the sign from leaking into the fields
        pokemon.setParam1(0xFFF01913);
        pokemon.setParam3(0x7FFF0000);
        assertEquals(3, pokemon.getGender());
        assertEquals(1, pokemon.getSpec());
        assertEquals("025", pokemon.getNum());
        assertEquals("", pokemon.getBef_evo());
    }

    @Test
    public void evolutionsKeepTheSameSpecOnceEach() throws Exception {
        PokedexManager manager = manager();
        Pokemon pikachu = manager.pokemonMap.get((short) 1);

        // 0x101913 keeps number 25 but has spec 1. Of the two entries in "26,026", which name the
        // same number in different spellings, only one evolution results, the one for the same
        // spec.
        PokemonDetail alolan = manager.loadDetail(like(pikachu, 0x101913, "26,026"), false, true, false);
        assertEquals(1, alolan.evolutions.size());
        assertEquals("阿罗拉的样子", alolan.evolutions.get(0).remark);
        assertEquals("皮丘", alolan.preEvolution.name);

        // 0x101923 has spec 2, and no spec 2 form of number 26 exists, so no evolution is kept.
        PokemonDetail neither = manager.loadDetail(like(pikachu, 0x101923, "26"), false, true, false);
        assertTrue(neither.evolutions.isEmpty());

        PokemonDetail eevee = manager.loadDetail(manager.pokemonMap.get((short) 7), false, true, false);
        assertEquals(2, eevee.evolutions.size());
        assertNull(eevee.preEvolution);
    }

    @Test
    public void missingPictureThrows() {
        PokedexManager manager = manager();
        // 0x3E700 gives number 0x3E7, which is 999. No picture exists for that number, so the load
        // has to fail with IOException.
        Pokemon unknown = like(manager.pokemonMap.get((short) 11), 0x3E700, "");
        try {
            manager.loadDetail(unknown, false, false, true);
            fail("no picture for 999");
        } catch (IOException expected) {
        }
    }
}
