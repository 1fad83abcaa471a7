package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/** Reads the push SDK's "WelmeTix" preferences off the main thread and calls back on that thread. */
public final class PreferenceLoader {
    public interface PreferenceCallback {
        void onPreferencesLoaded(SharedPreferences preferences);
    }

    final Context context;
    SharedPreferences preferences;

    public PreferenceLoader(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void load(PreferenceCallback callback) {
        new Thread(() -> {
            preferences = context.getSharedPreferences(PreferenceStore.NAME, Context.MODE_PRIVATE);
            notifyCallback(this, callback);
        }).start();
    }

    public static void notifyCallback(PreferenceLoader loader, PreferenceCallback callback) {
        callback.onPreferencesLoaded(loader.preferences);
    }
}
