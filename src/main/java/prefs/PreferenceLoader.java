/*
 * Fetches the WelmeTix SharedPreferences on a fresh background thread per load call. It keeps them
 * in the preferences field and passes them to the callback through notifyCallback, on a thread
 * chosen by the caller's own thread.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

/**
 * Reads the push SDK's "WelmeTix" preferences off the main thread. A caller on the main thread is
 * called back there, any other caller on the loading thread.
 */
public final class PreferenceLoader {
    public interface PreferenceCallback {
        void onPreferencesLoaded(SharedPreferences preferences);
    }

    final Context context;
    SharedPreferences preferences;

    public PreferenceLoader(Context context) {
        // The application context is kept when there is one, so a loader made from an activity
        // does not hold that activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void load(PreferenceCallback callback) {
        // Callers off the main thread (stats senders that wait for the click id) are called back
        // on the loading thread.
        boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        new Thread(() -> {
            // The first getSharedPreferences call for a file reads it from disk, so it happens off
            // the main thread.
            preferences = context.getSharedPreferences(PreferenceStore.NAME, Context.MODE_PRIVATE);
            if (onMain) new Handler(Looper.getMainLooper()).post(() -> notifyCallback(this, callback));
            else notifyCallback(this, callback);
        }).start();
    }

    public static void notifyCallback(PreferenceLoader loader, PreferenceCallback callback) {
        callback.onPreferencesLoaded(loader.preferences);
    }
}
