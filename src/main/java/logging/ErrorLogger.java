/*
 * Writes an exception to the SDK's Logger. logException, log and report all forward unchanged to
 * logError, which appends the exception's toString to the prefix. For example, "Upload failed: "
 * with an IOException gives "Upload failed: java.io.IOException: ...". The level, tag and detail
 * pass through as given, and a null exception appends "null".
 */
package logging;

import com.welmetix.welmetix.internal.logs.Logger;

/** The push SDK's error logger: a message prefix and the exception, at a level, under a tag. */
public final class ErrorLogger {
    public static void logError(String prefix, Exception e, Logger.LogLevel level, String tag, int detail) {
        Logger.log(level, tag, prefix + e, detail);
    }

    public static void logException(String prefix, Exception e, Logger.LogLevel level, String tag, int detail) {
        logError(prefix, e, level, tag, detail);
    }

    public static void log(String prefix, Exception e, Logger.LogLevel level, String tag, int detail) {
        logError(prefix, e, level, tag, detail);
    }

    public static void report(String prefix, Exception e, Logger.LogLevel level, String tag, int detail) {
        logError(prefix, e, level, tag, detail);
    }
}
