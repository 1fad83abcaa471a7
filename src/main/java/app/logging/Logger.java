/*
 * Logs under one tag at debug, info or warning level, and only while the core manager exists and
 * its logging flag is true.
 */
package app.logging;

import android.util.Log;

import app.campaign.trigger.CoreManager;

/**
 * The in-app SDK's log. Messages are written only while logging is enabled (the host's "debug"
 * call turns it on).
 */
public final class Logger {
    public static final String TAG = "Plotline";

    public static void log(String message) {
        // String.valueOf turns a null message into the text "null" instead of passing null to the
        // log call.
        if (enabled()) Log.d(TAG, String.valueOf(message));
    }

    public static void debug(String message) {
        if (enabled()) Log.d(TAG, String.valueOf(message));
    }

    public static void info(String message) {
        if (enabled()) Log.i(TAG, String.valueOf(message));
    }

    public static void warn(String message) {
        if (enabled()) Log.w(TAG, String.valueOf(message));
    }

    private static boolean enabled() {
        // Boolean.TRUE.equals treats a null flag as disabled, and a missing core manager also
        // disables logging, so nothing is logged before the manager is set up.
        return CoreManager.instance != null && Boolean.TRUE.equals(CoreManager.instance.isLoggingEnabled);
    }
}
