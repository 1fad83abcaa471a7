/*
 * Wraps the WelmeTix SharedPreferences, opened once in the constructor. getPreferences and
 * getPrefs return that same object, and each put or remove commits one key with apply.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/** The push SDK's "WelmeTix" preferences. */
public final class PreferenceStore {
    public static final String NAME = "WelmeTix";

    final SharedPreferences preferences;

    public PreferenceStore(Context context) {
        this.preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public SharedPreferences getPrefs() {
        return preferences;
    }

    public void putString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
