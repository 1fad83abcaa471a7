package notify.events;

import logging.ErrorLogger;

import session.SessionStore;

import com.welmetix.welmetix.internal.logs.Logger.LogLevel;

import org.json.JSONObject;

/**
 * Internal {@link Runnable} implementation used to deliver
 * survey-related callbacks to the registered callback.
 *
 * <p>The callback payload includes:
 * <ul>
 *     <li>Status (always "success" in this implementation)</li>
 *     <li>Event name</li>
 *     <li>Survey message</li>
 *     <li>Action type</li>
 *     <li>Optional attributes JSON</li>
 *     <li>Callback type ("survey")</li>
 * </ul>
 *
 * <p>The callback is forwarded only if {@link SessionStore#callbackListener}
 * contains a registered callback instance.
 */
final class SurveyCallback implements Runnable{

    final String status,eventName,message,callbackType,attributes;
    final double type;

    SurveyCallback(String eventName, String msg, double actionType, String values)
    {
        // Status and callback type are fixed for every survey callback, whatever the caller
        // passes.
        this.status="success";
        this.eventName=eventName;
        this.message=msg;
        this.type=actionType;
        this.attributes=values;
        this.callbackType="survey";
    }

    /**
     * Executes the survey callback delivery logic.
     *
     * <p>Builds a JSON object containing survey payload
     * and forwards it to {@link SessionStore#callbackListener} if available.
     *
     * <p>If attributes are provided, they are parsed into
     * a {@link JSONObject} and included in the payload.
     *
     * <p>Logs any exception that occurs during execution.
     */
    @Override
    public final void run(){
        try {
            if (SessionStore.callbackListener != null) {
                JSONObject resultObj = new JSONObject();
                resultObj.put("status", status);
                if (eventName != null && !eventName.isEmpty()) {
                    resultObj.put("eventName", eventName);
                }
                resultObj.put("message", message);
                resultObj.put("type", type);
                // Null or empty text omits the key. Any other text must be a JSON object.
                if (attributes != null && !attributes.isEmpty()) {
                    // Malformed text throws here, so the whole survey callback is dropped and
                    // reported below.
                    JSONObject attributesObj = new JSONObject(attributes);
                    resultObj.put("attributes", attributesObj);
                }
                resultObj.put("callbackType", callbackType);
                // Runs on the main thread. Exceptions from the listener are reported by the catch
                // below.
                SessionStore.callbackListener.onCallback(resultObj);
            }
        }
        catch (Exception e){
            ErrorLogger.report("Error2 = ", e, LogLevel.ERROR, "NV-ERH", 0);
        }
    }
}
