/*
 * Shared single instance that wraps the "setting_sp" preference store; only the Context from the
 * first getInstance call is kept.
 */
package app.manager;

import android.content.Context;

import app.util.UserPreferences;

public class SettingsManager {
    public static SettingsManager instance;
    public Context context;
    public UserPreferences preferences;

    public SettingsManager(Context context) {
        this.context = context;
        this.preferences = new UserPreferences(this.context, "setting_sp");
    }

    public static synchronized SettingsManager getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsManager(context);
        }

        return instance;
    }
}
