/*
 * Holds two preference stores and a reference to SettingsManager, all behind one shared instance.
 * addGuessedToLocal stores a list of ids as a single comma-joined string, and isLoggedIn checks
 * the stored credentials.
 */
package app.manager;

import android.content.Context;

import app.util.AppLogConfig;
import app.util.StringUtils;
import app.util.UserPreferences;

import common.CommonUtils;

import java.util.Iterator;
import java.util.List;

public class UserDataManager {
   public static UserDataManager instance;
   public Context context;
   public SettingsManager settings;
   public UserPreferences userPrefs;
   public UserPreferences cachePrefs;

   public final void addGuessedToLocal(List<Short> list) {
      Iterator<Short> iterator = list.iterator();
      String guessed = "";
      while (iterator.hasNext()) {
         // Each id is followed by a comma, so [3, 15] becomes "3,15," with a trailing comma.
         guessed = guessed + iterator.next() + ",";
      }

      // An empty list leaves the stored value as it was instead of clearing it; a non-empty list
      // replaces it completely.
      if (!StringUtils.isEmpty(guessed)) {
         this.userPrefs.putString("answer_right", guessed);
      }

      CommonUtils.log(AppLogConfig.LogLevel.DEBUG, "UserDataManager", "addGuessedToLocal, list, " + guessed);
   }

    /**
     * Both a non-empty user_token and a non-empty user_name are needed; a missing key reads as an
     * empty string.
     */
    public boolean isLoggedIn() {
        return !StringUtils.isEmpty(this.userPrefs.preferences.getString("user_token", ""))
                && !StringUtils.isEmpty(this.userPrefs.preferences.getString("user_name", ""));
    }

   public UserDataManager(Context context) {
      this.context = context;
      this.userPrefs = new UserPreferences(this.context, "user_sharepreferences");
      this.cachePrefs = new UserPreferences(this.context, "cache_request");
      this.settings = SettingsManager.getInstance(context);
   }

   public static synchronized UserDataManager getInstance(Context context) {
      if (instance == null) {
         instance = new UserDataManager(context);
      }

      return instance;
   }
}
