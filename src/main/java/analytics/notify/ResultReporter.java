package analytics.notify;

import session.SessionStore;

import listeners.StatusListener;

import logging.ErrorLogger;

import com.welmetix.welmetix.internal.logs.Logger;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ResultReporter {
    /**
     * Runs on the caller's thread, and the status is always "fail".
     */
    public final void reportFailure(String message, double type) {
   try {
            JSONObject data = new JSONObject();
            data.put("status", "fail");
            data.put("message", message);
            data.put("type", type);

            // Call the callback with the data
            StatusListener callback = SessionStore.statusListener;
            if (callback != null) {
                callback.onResult(data);
            }
        } catch (Exception e) {
            ErrorLogger.log("Error = ", e, Logger.LogLevel.ERROR, "NV-URH", 0);
        }
    }

    /**
     * Delivery is posted to the main looper, so the listener runs on the main thread and this
     * returns before it does.
     */
    public final void reportOnMainThread(String status, String message, double type) {
        // Use the main thread's Handler to run the operation
            Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new StatusCallbackTask( this,  status, message, type));
    }

    /** The ids of the in-app campaigns shown and not shown on one evaluation, to the host. */
    public final void reportResult(JSONArray shown, JSONArray notShown) {
        reportOnMainThread("success", "shown: " + shown + ", not shown: " + notShown, 19.1);
    }
}
