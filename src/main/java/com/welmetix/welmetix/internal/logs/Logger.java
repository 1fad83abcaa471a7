/*
 * Routes every overload, whatever its name, into log(level, tag, message, detailLevel). Any
 * Context argument is ignored. The static detail field is the only state, shared process-wide and
 * set by LogsProcessor from the server's settings.
 */
package com.welmetix.welmetix.internal.logs;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/** The push SDK's logger: a level, a tag, a message and its detail (0 = always, 1, 2 = most detailed). */
public final class Logger {
    public enum LogLevel { VERBOSE, DEBUG, INFO, WARN, ERROR }

    /** Highest detail printed (0..2). */
    public static int detail = 2;

    public static void log(LogLevel level, String tag, String message, int detailLevel) {
        // A message prints only when its detailLevel is at most detail: with detail 1, levels 0
        // and 1 print and level 2 is dropped.
        if (detailLevel > detail) return;
        // Each level maps to the android.util.Log priority of the same name, with VERBOSE as the
        // fallback.
        int priority = level == LogLevel.ERROR ? Log.ERROR : level == LogLevel.WARN ? Log.WARN
                : level == LogLevel.INFO ? Log.INFO : level == LogLevel.DEBUG ? Log.DEBUG : Log.VERBOSE;
        // String.valueOf turns a null message into the text "null" before it reaches Log.println.
        Log.println(priority, tag, String.valueOf(message));
    }

    public static void log(Context context, LogLevel level, String tag, String message, int detailLevel) {
        log(level, tag, message, detailLevel);
    }

    public static void d(LogLevel level, String tag, String message, int detailLevel) {
        log(level, tag, message, detailLevel);
    }

    public static void logDirect(LogLevel level, String tag, String message, int detailLevel) {
        log(level, tag, message, detailLevel);
    }

    public static void logWithContext(Context context, LogLevel level, String tag, String message, int detailLevel) {
        log(level, tag, message, detailLevel);
    }

    public static void b(Context context, LogLevel level, String tag, String message, int detailLevel) {
        log(level, tag, message, detailLevel);
    }

    public static void logWithData(LogLevel level, String tag, String message, int detailLevel, JSONObject data) {
        // The data is appended after one space in its JSONObject.toString() form; a null data logs
        // the message alone.
        log(level, tag, data == null ? message : message + " " + data, detailLevel);
    }

    public static void logWithoutContext(LogLevel level, String tag, String message, int detailLevel, JSONObject data) {
        logWithData(level, tag, message, detailLevel, data);
    }

    public static void logWithExtras(Context context, LogLevel level, String tag, String message, int detailLevel, JSONObject data) {
        logWithData(level, tag, message, detailLevel, data);
    }
}
