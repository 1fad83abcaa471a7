/*
 * Every get and put opens the same private preferences file by name, so all callers share one
 * in-memory copy of the values.
 */
package so.plotline.insights.Database;

import android.content.Context;

/**
 * The SDK's key-value settings (api key, endpoint, versions, user and device ids, locale, push
 * state), kept in one SharedPreferences file.
 */
public final class PrefsStore {
    public static final String FILE = "PlotlineSharedPrefs";

    /** Reads a stored string, or def when it is missing. */
    public static String get(Context context, String key, String def) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(key, def);
    }

    public static void put(Context context, String key, String value) {
        // apply writes to disk later, but a get right after already sees the value.
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
