package notify.events;

import logging.ErrorLogger;

import session.SessionStore;

import com.welmetix.welmetix.internal.logs.Logger.LogLevel;

import org.json.JSONObject;

/**
 * Internal {@link Runnable} implementation used to deliver
 * a basic status callback to the registered callback.
 *
 * <p>This callback represents a simple event result structure containing:
 * <ul>
 *     <li>Status</li>
 *     <li>Event name</li>
 *     <li>Descriptive message</li>
 *     <li>Type identifier</li>
 *     <li>Callback type identifier</li>
 * </ul>
 *
 * <p>The callback is forwarded only if {@link SessionStore#callbackListener}
 * contains a registered callback instance.
 */
final class StatusCallback implements Runnable{

    /**
     * Captured at construction. The payload is built only when the runnable runs.
     */
    final String status,eventName,message,callbackType;
    final double type;

    StatusCallback(String status,String eventName,String message,double type,String callbackType)
    {
        this.status=status;
        this.eventName=eventName;
        this.message=message;
        this.type=type;
        this.callbackType=callbackType;
    }

    /**
     * Executes the callback logic.
     *
     * <p>Builds a JSON object containing callback payload
     * and forwards it to {@link SessionStore#callbackListener} if available.
     *
     * <p>Logs any exception that occurs during execution.
     */
    @Override
    public final void run(){
        try {
            // With no listener registered at run time, the event is dropped and is not queued for
            // later.
            if (SessionStore.callbackListener != null) {
                JSONObject resultObj = new JSONObject();
                resultObj.put("status", status);
                // An empty or null event name is left out of the payload. For the other keys,
                // org.json's put with a null value stores no key.
                if (eventName != null && !eventName.isEmpty()) {
                    resultObj.put("eventName", eventName);
                }
                resultObj.put("message", message);
                // org.json rejects NaN or infinite doubles. That throws, and the callback is not
                // delivered.
                resultObj.put("type", type);
                resultObj.put("callbackType", callbackType);
                SessionStore.callbackListener.onCallback(resultObj);
            }
        }catch (Exception e){
            ErrorLogger.report("Error1 = ",e, LogLevel.ERROR, "NV-ERH",0);
        }
    }
}
