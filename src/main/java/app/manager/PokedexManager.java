/*
 * Turns the Pokemon rows from PokedexDatabase into PokemonDetail objects. loadData runs once per
 * process, because the loaded flag is static, and builds a map by row id, a flat list and a map
 * from num to all rows sharing that num; every public method calls it first. loadDetail copies
 * fields and converts natures and features, then optionally recurses into variants and evolutions
 * through the num map and reads an encoded image asset. getInstance keeps a single manager tied to
 * the first Context it receives.
 */
package app.manager;

import android.content.Context;
import android.util.Base64;

import app.cache.PokedexDatabase;

import app.util.AppLogConfig;
import app.util.StringUtils;

import common.CommonUtils;

import club.norladex.index.detail.Ability;
import club.norladex.index.detail.NatureDisplay;
import club.norladex.index.detail.PokemonDetail;

import club.norladex.index.po.Feature;
import club.norladex.index.po.Nature;
import club.norladex.index.po.Pokemon;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PokedexManager {
   /**
    * Groups rows by num, so entries that share a num but differ in spec sit in one list.
    */
   public Map<String, List<Pokemon>> pokemonsByNum;
   public List<String> featureNames;
   public PokedexDatabase database;
   public Map<Short, Pokemon> pokemonMap;
   public Context context;
   public List<Pokemon> pokemonList;
   public static PokedexManager instance;
   /**
    * Static, so it is shared by all instances; it is set to true before the maps are filled.
    */
   public static boolean loaded;

   /**
    * Indexes are drawn from 0..size-1, and the loop reads count of them, so randomIndexes must
    * return at least count values. Details include the image but no variants or evolutions.
    */
   public List<PokemonDetail> getRandomPokemons(int count) throws IOException {
      loadData();
      int[] indexes = StringUtils.randomIndexes(0, this.pokemonList.size() - 1, count);
      List<PokemonDetail> details = new ArrayList<>();

      // With count 0 the loop adds nothing and an empty list is returned.
      for (int i = 0; i < count; ++i) {
         details.add(loadDetail(this.pokemonList.get(indexes[i]), false, false, true));
      }

      return details;
   }

   public List<String> getPokemonNames() {
      this.loadData();
      List<String> names = new ArrayList<>();
      // Order follows pokemonMap, which keeps the database's id order.
      for (Pokemon pokemon : this.pokemonMap.values()) {
         names.add(pokemon.getName());
      }

      return names;
   }

   /**
    * id is the row key, not the id packed into param1. Returns null for an unknown id. No image is
    * loaded.
    */
   public PokemonDetail getPokemonDetail(short id) throws IOException {
      loadData();
      // Checked first because pokemonMap.get would return null and loadDetail would then fail on
      // it.
      if (!this.pokemonMap.containsKey(id)) {
         return null;
      }
      return loadDetail(this.pokemonMap.get(id), false, false, false);
   }

   /**
    * Variants are built with the image only. An evolution step recurses with evolutions only while
    * that step has further links. Throws IOException when the image asset cannot be opened.
    */
   public final PokemonDetail loadDetail(Pokemon pokemon, boolean withVariants, boolean withEvolutions, boolean withImage) throws IOException {
      this.loadData();
      String summary = pokemon.getId() + " name = " + pokemon.getName() + ", num = " + pokemon.getNum()
            + ", spec = " + pokemon.getSpec();
      CommonUtils.log(AppLogConfig.LogLevel.DEBUG, "TAG", summary);
      Context context = this.context;
      PokemonDetail detail = new PokemonDetail();
      detail.id = pokemon.getId();
      detail.num = pokemon.getNum();
      detail.spec = pokemon.getSpec();
      detail.name = pokemon.getName();
      detail.remark = pokemon.getRemark();
      detail.gender = pokemon.getGender();
      detail.height = pokemon.getHeight();
      detail.weight = pokemon.getWeight();
      detail.hp = pokemon.getHp();
      detail.atk = pokemon.getAtk();
      detail.spAtk = pokemon.getSp_atk();
      detail.defense = pokemon.getDefense();
      detail.speed = pokemon.getSpeed();
      detail.spDefense = pokemon.getSp_defense();
      detail.desc = pokemon.getDesc();
      detail.desc2 = pokemon.getDesc2();

      // Natures and features keep the order in which the link queries returned them.
      for (Nature nature : pokemon.getNatures()) {
         detail.types.add(NatureDisplay.fromNature(context, nature));
      }

      for (Feature feature : pokemon.getFeatures()) {
         List<Ability> abilities = detail.abilities;
         Ability ability = new Ability();
         ability.name = feature.getName();
         ability.value = feature.getDesc();
         abilities.add(ability);
      }

      for (Nature nature : pokemon.getWeaknesses()) {
         detail.getWeaknesses().add(NatureDisplay.fromNature(context, nature));
      }

      detail.classification = pokemon.getClassification().getName();
      if (withVariants) {
         this.loadData();
         List<PokemonDetail> variants = new ArrayList<>();
         // The list includes this Pokemon itself, since its own num maps to it; variants are
         // loaded with the image only, so the recursion stops after one level.
         for (Pokemon variant : this.pokemonsByNum.get(pokemon.getNum())) {
            variants.add(this.loadDetail(variant, false, false, true));
         }

         detail.variants = variants;
      }

      InputStream stream = null;
      if (withEvolutions) {
         this.loadData();
         PokemonDetail preEvolution = null;
         // An absent or blank bef_evo means there is no pre-evolution, and preEvolution stays
         // null.
         if (pokemon.getBef_evo() != null && !"".equals(pokemon.getBef_evo().trim())) {
            // Prefer the pre-evolution with the same spec, else take the first one.
            Pokemon previous = null;
            for (Pokemon candidate : this.pokemonsByNum.get(pokemon.getBef_evo())) {
               // spec is a primitive byte, so == compares values.
               if (pokemon.getSpec() == candidate.getSpec()) {
                  previous = candidate;
                  break;
               }
            }

            if (previous == null) {
               Iterator<Pokemon> iterator = this.pokemonsByNum.get(pokemon.getBef_evo()).iterator();
               if (iterator.hasNext()) {
                  previous = iterator.next();
               }
            }

            if (previous != null) {
               // The recursion keeps evolutions on only while the predecessor has its own bef_evo,
               // so a three-stage chain walks back two steps; that step also loads its own later
               // evolutions.
               preEvolution = this.loadDetail(previous, false,
                     previous.getBef_evo() != null && !"".equals(previous.getBef_evo().trim()), true);
            }
         }

         detail.preEvolution = preEvolution;
         this.loadData();
         List<PokemonDetail> evolutions = new ArrayList<>();
         if (!StringUtils.isEmpty(pokemon.getAft_evo())) {
            // aft_evo is a comma-separated list of nums; each part is normalised by
            // CommonUtils.formatNumber, and parts that format to the same num are loaded only
            // once.
            String[] parts = pokemon.getAft_evo().split(",");
            List<String> seenNums = new ArrayList<>();

            for (String part : parts) {
               String num = CommonUtils.formatNumber(part);
               if (!seenNums.contains(num)) {
                  seenNums.add(num);
                  CommonUtils.log(AppLogConfig.LogLevel.DEBUG, "Test", "mPokemonNumMap.get(num) = " + num);

                  // Every row sharing that num is added, so each spec of the next stage appears.
                  for (Pokemon next : this.pokemonsByNum.get(num)) {
                     evolutions.add(this.loadDetail(next, false,
                           next.getAft_evo() != null && !"".equals(next.getAft_evo().trim()), true));
                  }
               }
            }
         }

         // Drop same-named evolutions whose spec differs from this Pokémon's.
         List<PokemonDetail> duplicates = new ArrayList<>();
         // Checks every ordered pair: a detail is dropped when another detail has the same name
         // and its own spec differs from this Pokemon's. With same-named entries of spec 0 and 1
         // under a spec 0 parent, only the spec 1 entry goes; if neither matches the parent, both
         // go.
         for (PokemonDetail first : evolutions) {
            for (PokemonDetail second : evolutions) {
               if (first != second && first.name.equals(second.name) && pokemon.getSpec() != second.spec) {
                  duplicates.add(second);
               }
            }
         }

         evolutions.removeAll(duplicates);
         detail.evolutions = evolutions;
      }

      if (withImage) {
         // The asset name is built from num, plus a _spec suffix when spec is nonzero; the
         // combined name goes through StringUtils.encode before ".data" is appended.
         String num = pokemon.getNum();
         byte spec = pokemon.getSpec();
         StringBuffer buffer = new StringBuffer();
         byte[] namePrefix = new byte[]{97, 97, 97, 97, 97, 97, 112, 111, 107, 101, 109, 111, 110};
         byte[] image;
         try {
            if (spec == 0) {
               CommonUtils.log(AppLogConfig.LogLevel.DEBUG, "PokeDexManager", "open pokedex/" + new String(namePrefix) + num);
               stream = this.context.getResources().getAssets()
                     .open("pokedex/" + StringUtils.encode(new String(namePrefix) + num) + ".data");
            } else {
               CommonUtils.log(AppLogConfig.LogLevel.DEBUG, "PokeDexManager",
                     "open pokedex/" + new String(namePrefix) + num + "_" + spec);
               stream = this.context.getResources().getAssets()
                     .open("pokedex/" + StringUtils.encode(new String(namePrefix) + num + "_" + spec) + ".data");
            }

            byte[] chunk = new byte[1024];
            int read;
            // Bytes become chars through the platform default charset; reading stops once read
            // returns -1 at the end of the stream.
            while ((read = stream.read(chunk)) > 0) {
               buffer.append(new String(chunk, 0, read));
            }

            // The Base64 payload is wrapped in 8 extra characters at each end.
            String content = buffer.toString();
            // For content of length 100, substring(8, 92) keeps the 84 characters between the
            // wrappers; flag 0 is Base64.DEFAULT.
            image = Base64.decode(content.substring(8, content.length() - 8), 0);
         } finally {
            if (stream != null) {
               try {
                  stream.close();
               } catch (IOException e) {
               }
            }
         }

         detail.image = image;
      }

      return detail;
   }

   /**
    * The maps are built only once; later calls, including the repeated ones inside loadDetail,
    * return at the flag check.
    */
   public final synchronized void loadData() {
      if (!loaded) {
         loaded = true;
         this.pokemonMap = this.database.getPokemons();
         this.pokemonsByNum = new HashMap<>();
         this.pokemonList = new ArrayList<>();

         for (Pokemon pokemon : this.pokemonMap.values()) {
            this.pokemonList.add(pokemon);
            String num = pokemon.getNum();
            if (this.pokemonsByNum.containsKey(num)) {
               this.pokemonsByNum.get(num).add(pokemon);
            } else {
               List<Pokemon> sameNum = new ArrayList<>();
               sameNum.add(pokemon);
               this.pokemonsByNum.put(num, sameNum);
            }
         }

         this.featureNames = new ArrayList<>();
         // featureNames follows the features HashMap's iteration order, which is not tied to id.
         for (Feature feature : this.database.getFeatures().values()) {
            this.featureNames.add(feature.getName());
         }
      }
   }

   /**
    * Getting the database instance here may copy the database file and open it on the first call.
    */
   public PokedexManager(Context context) {
      this.database = PokedexDatabase.getInstance(context);
      this.context = context;
   }

   public static synchronized PokedexManager getInstance(Context context) {
      if (instance == null) {
         instance = new PokedexManager(context);
      }

      return instance;
   }
}
