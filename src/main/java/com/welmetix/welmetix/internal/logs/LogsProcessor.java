/*
 * Wraps one JSON section of the server settings. processLogs copies its level into the shared
 * Logger filter, and sendLogs prints the section itself. The config must not be null.
 */
package com.welmetix.welmetix.internal.logs;

import android.content.Context;

import org.json.JSONObject;

/** Applies the settings reply's "logs" section: the detail level of the push SDK's logs. */
public final class LogsProcessor {
    final Context context;
    final JSONObject config;

    public LogsProcessor(Context context, JSONObject config) {
        this.context = context;
        this.config = config;
    }

    public void processLogs() {
        // A missing or non-numeric "level" leaves the current detail unchanged; {"level":0} keeps
        // only detail-0 messages.
        Logger.detail = config.optInt("level", Logger.detail);
    }

    public void sendLogs() {
        // This prints only while the detail is still 2.
        LogWriter.write(config, "NV-LOGS", context);
    }
}
