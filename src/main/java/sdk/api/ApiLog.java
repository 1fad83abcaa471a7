/*
 * Writes each error with android.util.Log at error level under the Plotline tag, formatted as tag:
 * message.
 */
package sdk.api;

import android.util.Log;

/** The in-app SDK's error log, for failed server calls. Errors are always written. */
public final class ApiLog {
    public static void error(String tag, String message) {
        Log.e("Plotline", tag + ": " + message);
    }
}
