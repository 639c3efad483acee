/*
 * Opens a SQLite database copied from a bundled asset into the app's data directory, under a file
 * name that includes the installed version code, then loads its tables into in-memory maps when
 * first asked. The classification, feature and nature loaders each fill their map once and return
 * the same map afterwards. getPokemons calls all three first, because each Pokemon row is joined
 * against those maps by id. The constructor also reassigns key strings held statically in
 * StringUtils, and getPokemons passes every name through StringUtils.decode. getInstance keeps one
 * shared object, so every caller sees the same maps.
 */
package app.cache;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import app.util.AppLogConfig;
import app.util.StringUtils;

import common.CommonUtils;

import club.norladex.index.po.Classification;
import club.norladex.index.po.Feature;
import club.norladex.index.po.Nature;
import club.norladex.index.po.Pokemon;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PokedexDatabase {
   /**
    * Opened by the constructor and kept open for the object's lifetime; every loader queries
    * through it.
    */
   public SQLiteDatabase database;
   public static PokedexDatabase instance;
   /**
    * Keyed by row id; LinkedHashMap keeps insertion order, and rows are inserted in the query's id
    * order, so iteration follows the table's id order.
    */
   public Map<Short, Pokemon> pokemons = new LinkedHashMap<>();
   /**
    * These lookup maps double as caches: an empty map means the table has not been loaded yet.
    */
   public Map<Integer, Classification> classifications = new HashMap<>();
   public Map<Integer, Nature> natures = new HashMap<>();
   public Map<Integer, Feature> features = new HashMap<>();

   /**
    * Must finish before any loader runs, since it opens the database; the first run for a given
    * version also blocks on the asset copy.
    */
   public PokedexDatabase(Context context) {
      long versionCode = 0L;
      // From API 28 the long version code comes from getLongVersionCode; if the lookup throws,
      // versionCode stays 0 and the file name ends in _0.
      if (Build.VERSION.SDK_INT < 28) {
         PackageManager packageManager = context.getPackageManager();
         try {
            versionCode = packageManager.getPackageInfo(context.getPackageName(), 0).versionCode;
         } catch (Exception e) {
            e.printStackTrace();
         }
      } else {
         PackageManager packageManager = context.getPackageManager();
         try {
            versionCode = packageManager.getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      // Putting the version code in the name makes each new install version copy a fresh file
      // instead of reusing the old one; for example, version 42 gives dataDir + "/pokedexobf_42".
      // Files from older versions are not removed here.
      String dbPath = context.getApplicationInfo().dataDir + "/pokedexobf_" + versionCode;
      CommonUtils.log(AppLogConfig.LogLevel.DEBUG, "PokemonObfDbHelper", "dbPath = " + dbPath);
      // Only existence is checked, so any file already at dbPath is opened as it is.
      if (!(new File(dbPath)).exists()) {
         CommonUtils.log(AppLogConfig.LogLevel.DEBUG, "PokemonObfDbHelper", "new File(dbPath).exists() == false");

         // Copy the bundled database out of the assets on first use of this version.
         try (FileOutputStream output = new FileOutputStream(dbPath);
              InputStream input = context.getAssets().open("pokedex/pokedexobf")) {
            // Copies in 1 KB chunks; read returns -1 at the end of the stream, and only the count
            // actually read is written, so the last short chunk is not padded.
            byte[] buffer = new byte[1024];
            while (true) {
               int read = input.read(buffer);
               if (read == -1) {
                  break;
               }
               output.write(buffer, 0, read);
            }
         } catch (IOException e) {
            // A partial copy is removed, so no broken database is opened now or found next time.
            new File(dbPath).delete();
            // The constructor then fails, so getInstance leaves instance null and a later call
            // tries the copy again.
            throw new IllegalStateException("copying the bundled database failed", e);
         }
      }

      // openOrCreateDatabase would create an empty database if the file were missing, which is why
      // the copy runs first.
      this.database = SQLiteDatabase.openOrCreateDatabase(dbPath, null);

      // Sets up the key material held in StringUtils.
      String transformedKey = StringUtils.transform(StringUtils.transform(StringUtils.cipherKey));
      byte[] keyBytes = {0, 0, 0, 0, 0, 0, 0, 0, 0};
      try {
         StringUtils.keyPrefix = "12Xz3a71/RlATRzkYx+gvpOf+VP2LzLf/stPDmwme54=";
         StringUtils.cipherKey = StringUtils.keyPrefix + "12Xz3a71/RlATRzkYx+gvpOf+VP2LzLf/stPDmwme54=";
         byte[] bytes = transformedKey.getBytes("UTF-8");
         String previousKey = StringUtils.cipherKey;
         int length = bytes.length;
         int offset = 0;
         // Each UTF-8 byte of transformedKey, minus one, is added to the keyBytes slot with the
         // same index; keyBytes has nine slots, so the encoded key must be at most nine bytes
         // long.
         for (int index = 0; index < length; index++) {
            keyBytes[offset] = (byte) (bytes[index] - 1 + keyBytes[offset]);
            offset++;
         }
         // The final value of derivedKey is the UTF-8 string built from keyBytes.
         StringUtils.derivedKey = previousKey;
         StringUtils.derivedKey = new String(keyBytes, "UTF-8");
      } catch (UnsupportedEncodingException e) {
         e.printStackTrace();
      }
   }

   /**
    * Synchronized like the other loaders, so two threads cannot fill the same map at once. If the
    * table is empty, the map stays empty and every later call queries again.
    */
   public synchronized Map<Integer, Classification> getClassifications() {
      if (this.classifications.size() > 0) {
         return this.classifications;
      } else {
         // Rows come ordered by id; a repeated id would overwrite the earlier entry in the map.
         Cursor cursor = this.database.query("classification", null, null, null, null, null, "id");
         if (cursor.moveToFirst()) {
            do {
               Classification classification = new Classification();
               int id = cursor.getInt(cursor.getColumnIndex("id"));
               String name = cursor.getString(cursor.getColumnIndex("name"));
               classification.setId(id);
               classification.setName(name);
               this.classifications.put(id, classification);
            } while (cursor.moveToNext());
         }

         cursor.close();
         return this.classifications;
      }
   }

   /**
    * Same cache pattern as getClassifications, with the desc column also read into each Feature.
    */
   public synchronized Map<Integer, Feature> getFeatures() {
      if (this.features.size() > 0) {
         return this.features;
      } else {
         Cursor cursor = this.database.query("feature", null, null, null, null, null, "id");
         if (cursor.moveToFirst()) {
            do {
               Feature feature = new Feature();
               int id = cursor.getInt(cursor.getColumnIndex("id"));
               String name = cursor.getString(cursor.getColumnIndex("name"));
               String desc = cursor.getString(cursor.getColumnIndex("desc"));
               feature.setId(id);
               feature.setName(name);
               feature.setDesc(desc);
               this.features.put(id, feature);
            } while (cursor.moveToNext());
         }

         cursor.close();
         return this.features;
      }
   }

   /**
    * Same cache pattern; this map serves every nature_id lookup that getPokemons makes.
    */
   public synchronized Map<Integer, Nature> getNatures() {
      if (this.natures.size() > 0) {
         return this.natures;
      } else {
         Cursor cursor = this.database.query("nature", null, null, null, null, null, "id");
         if (cursor.moveToFirst()) {
            do {
               Nature nature = new Nature();
               int id = cursor.getInt(cursor.getColumnIndex("id"));
               String name = cursor.getString(cursor.getColumnIndex("name"));
               nature.setId(id);
               nature.setName(name);
               this.natures.put(id, nature);
            } while (cursor.moveToNext());
         }

         cursor.close();
         return this.natures;
      }
   }

   /**
    * The three lookup loads must come first, because the row loop reads features, natures and
    * classifications straight from the maps.
    */
   public synchronized Map<Short, Pokemon> getPokemons() {
      if (this.pokemons.size() > 0) {
         return this.pokemons;
      } else {
         this.getClassifications();
         this.getFeatures();
         this.getNatures();
         // For each row, three more queries run against the link tables, so a full load costs one
         // query for this table plus three per row.
         Cursor cursor = this.database.query("pokemonobf", null, null, null, null, null, "id");
         if (cursor.moveToFirst()) {
            do {
               Pokemon pokemon = new Pokemon();
               // rowId is the map key, while pokemonId, unpacked from param1, is the value the
               // link tables are matched on; the two need not be equal.
               short rowId = cursor.getShort(cursor.getColumnIndex("id"));
               int param1 = cursor.getInt(cursor.getColumnIndex("param1"));
               int param2 = cursor.getInt(cursor.getColumnIndex("param2"));
               int param3 = cursor.getInt(cursor.getColumnIndex("param3"));
               String name = StringUtils.decode(cursor.getString(cursor.getColumnIndex("name")));
               String remark = cursor.getString(cursor.getColumnIndex("remark"));
               String height = cursor.getString(cursor.getColumnIndex("height"));
               String weight = cursor.getString(cursor.getColumnIndex("weight"));
               String desc = cursor.getString(cursor.getColumnIndex("desc"));
               String desc2 = cursor.getString(cursor.getColumnIndex("desc2"));
               // The Pokémon id is packed into the top 12 bits of param1.
               short pokemonId = (short) (param1 >> 20 & 0xfff);
               List<Feature> featureList = new ArrayList<>();
               // The classification id is packed into the high 16 bits of param3.
               int classificationId = param3 >> 16 & 0xffff;
               Cursor featureCursor = this.database.query("pokemon_feature", null, "pokemon_id=?", new String[]{String.valueOf(pokemonId)}, null, null, null);
               if (featureCursor.moveToFirst()) {
                  do {
                     int featureId = featureCursor.getInt(featureCursor.getColumnIndex("feature_id"));
                     // A feature_id that is absent from the features map puts a null entry in the
                     // list.
                     featureList.add(this.features.get(featureId));
                  } while (featureCursor.moveToNext());
               }

               featureCursor.close();
               List<Nature> natureList = new ArrayList<>();
               Cursor natureCursor = this.database.query("pokemon_nature", null, "pokemon_id=?", new String[]{String.valueOf(pokemonId)}, null, null, null);
               if (natureCursor.moveToFirst()) {
                  do {
                     int natureId = natureCursor.getInt(natureCursor.getColumnIndex("nature_id"));
                     natureList.add(this.natures.get(natureId));
                  } while (natureCursor.moveToNext());
               }

               natureCursor.close();
               List<Nature> weaknessList = new ArrayList<>();
               Cursor weaknessCursor = this.database.query("pokemon_weakness", null, "pokemon_id=?", new String[]{String.valueOf(pokemonId)}, null, null, null);
               if (weaknessCursor.moveToFirst()) {
                  do {
                     int natureId = weaknessCursor.getInt(weaknessCursor.getColumnIndex("nature_id"));
                     weaknessList.add(this.natures.get(natureId));
                  } while (weaknessCursor.moveToNext());
               }

               weaknessCursor.close();
               String afterEvo = cursor.getString(cursor.getColumnIndex("after_evo"));
               pokemon.setId(pokemonId);
               pokemon.setParam1(param1);
               pokemon.setParam2(param2);
               pokemon.setParam3(param3);
               pokemon.setName(name);
               pokemon.setRemark(remark);
               pokemon.setHeight(height);
               pokemon.setWeight(weight);
               pokemon.setDesc(desc);
               pokemon.setDesc2(desc2);
               // An unmatched classificationId leaves the classification null.
               pokemon.setClassification(this.classifications.get(classificationId));
               pokemon.setFeatures(featureList);
               pokemon.setWeaknesses(weaknessList);
               pokemon.setNatures(natureList);
               pokemon.setAft_evo(afterEvo);
               // Keyed by rowId, not pokemonId, so callers look entries up by the table's own id
               // column.
               this.pokemons.put(rowId, pokemon);
            } while (cursor.moveToNext());
         }

         cursor.close();
         return this.pokemons;
      }
   }

   /**
    * Lazily creates the shared instance; only the Context from the first call is used for the copy
    * and the open, and later contexts are ignored.
    */
   public static synchronized PokedexDatabase getInstance(Context context) {
      if (instance == null) {
         instance = new PokedexDatabase(context);
      }

      return instance;
   }
}
