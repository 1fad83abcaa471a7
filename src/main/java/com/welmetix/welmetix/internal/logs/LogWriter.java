/*
 * Prints a JSON log at DEBUG with detail 2, so it appears only while Logger.detail is 2.
 */
package com.welmetix.welmetix.internal.logs;

import android.content.Context;

import org.json.JSONObject;

/** Writes a request/response log of the push SDK. */
public final class LogWriter {
    public static void write(JSONObject log, String tag, Context context) {
        // A null log prints nothing; context is not used.
        if (log != null) Logger.logWithData(Logger.LogLevel.DEBUG, tag, "Log", 2, log);
    }
}
