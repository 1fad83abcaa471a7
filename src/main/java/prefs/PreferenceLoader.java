package prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

/** Reads the push SDK's "WelmeTix" preferences off the main thread, then calls back on the main thread. */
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
            new Handler(Looper.getMainLooper()).post(() -> notifyCallback(this, callback));
        }).start();
    }

    public static void notifyCallback(PreferenceLoader loader, PreferenceCallback callback) {
        callback.onPreferencesLoaded(loader.preferences);
    }
}
