/*
 * Built and posted to the main looper by CallbackPoster, this Runnable turns its constructor
 * fields into one JSON payload when it runs and passes it to SessionStore.callbackListener. If no
 * listener is set at run time, it does nothing, and any exception is reported through ErrorLogger
 * rather than thrown.
 */
package notify.events;

import logging.ErrorLogger;

import session.SessionStore;

import com.welmetix.welmetix.internal.logs.Logger.LogLevel;

import org.json.JSONObject;

final class AttributesCallback implements Runnable {

    final String status;
    final String eventName;
    final String message;
    final double type;
    final JSONObject attributes;
    final String callbackType;

    AttributesCallback(String status,
                       String eventName,
                       String message,
                       double type,
                       JSONObject attributes,
                       String callbackType)
    {
        this.status = status;
        this.eventName = eventName;
        this.message = message;
        this.type = type;
        this.attributes = attributes;
        this.callbackType = callbackType;
    }

    /**
     * Executes the callback logic.
     *
     * <p>Builds a JSON object containing callback payload
     * and forwards it to {@link SessionStore#callbackListener} if available.
     * Includes attributes JSON object if provided.
     *
     * <p>Logs any exception that occurs during execution.
     */
    @Override
    public final void run() {
        try {
            if (SessionStore.callbackListener != null) {

                JSONObject resultObj = new JSONObject();
                resultObj.put("status", status);

                // A null or empty eventName leaves the key out, so "" gives a payload with no
                // eventName.
                if (eventName != null && !eventName.isEmpty()) {
                    resultObj.put("eventName", eventName);
                }

                resultObj.put("message", message);
                // A NaN or infinite type makes JSONObject.put throw, which skips the listener and
                // reaches the catch below.
                resultObj.put("type", type);

                // An empty attributes object such as {} has length 0, so it is left out too.
                if (attributes != null && attributes.length() > 0) {
                    resultObj.put("attributes", attributes);
                }

                resultObj.put("callbackType", callbackType);

                SessionStore.callbackListener.onCallback(resultObj);
            }

        } catch (Exception e) {
            ErrorLogger.report("Error3 = ",e, LogLevel.ERROR, "NV-ERH",0);
        }
    }
}
