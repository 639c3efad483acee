/*
 * Wraps one private SharedPreferences file chosen by name, with string reads and string or boolean
 * writes.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

public class UserPreferences {

    public SharedPreferences preferences;

    public UserPreferences(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // commit() writes synchronously, so a read right after sees the value; its boolean result
        // is ignored.
        preferences.edit().putString(key, value).commit();
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }
}
