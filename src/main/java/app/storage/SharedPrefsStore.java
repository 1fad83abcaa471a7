package app.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public final class SharedPrefsStore {
    /** Reads a stored string, or "{}" when it is missing or cannot be read. */
    public static String readString(Context context, String key) {
        // A null context or key returns the same "{}" default as a missing key.
        if (context == null || key == null) return "{}";
        try {
            return context.getSharedPreferences("PlotlineFFSharedPrefs", Context.MODE_PRIVATE)
                    .getString(key, "{}");
        } catch (Exception e) {
            return "{}";
        }
    }

    /** Replaces all stored keys with the given ones. */
    public static void replaceAll(Context context, Map<String, String> keyValuePairs) {
        if (context == null) return;
        try {
            SharedPreferences.Editor editor = context
                    .getSharedPreferences("PlotlineFFSharedPrefs", Context.MODE_PRIVATE).edit();
            // clear() and the puts share one editor, so the puts survive the clear when it is
            // applied.
            editor.clear();
            for (Map.Entry<String, String> pair : keyValuePairs.entrySet()) {
                editor.putString(pair.getKey(), pair.getValue());
            }
            // apply() does not report failures, and nothing here waits for the write to finish.
            editor.apply();
        } catch (Exception e) {
            // ignored
        }
    }
}
