/*
 * Carries one status, message and type to the host's status listener on whichever thread runs it;
 * ResultReporter.reportOnMainThread posts it to the main looper.
 */
package analytics.notify;

import session.SessionStore;

import listeners.StatusListener;

import logging.ErrorLogger;

import com.welmetix.welmetix.internal.logs.Logger;

import java.util.Objects;

import org.json.JSONObject;

public final class StatusCallbackTask implements Runnable {
    public final ResultReporter reporter;
    public final String status;
    public final String message;
    public final double type;

    @Override
    public final void run() {
        // Throws before the try when the reporter is null, so that error escapes run; the reporter
        // is not used otherwise.
        Objects.requireNonNull(reporter);
        try {
            JSONObject data = new JSONObject();
            data.put("status", status);
            data.put("message", message);
            data.put("type", type);

            // Call the callback with the data
            StatusListener callback = SessionStore.statusListener;
            // The listener is read when the task runs, not when it was posted, so a listener
            // cleared in between receives nothing.
            if (callback != null) {
                callback.onResult(data);
            }
        } catch (Exception e) {
            ErrorLogger.log("Error = ", e, Logger.LogLevel.ERROR, "NV-URH", 0);
        }
    }

    public StatusCallbackTask(ResultReporter reporter, String status, String message, double type) {
        this.reporter = reporter;
        this.status = status;
        this.message = message;
        this.type = type;
    }
}
