package notify.events;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/**
 * Utility class responsible for posting callback events to the main thread.
 *
 * <p>This class centralizes callback dispatching for:
 * <ul>
 *     <li>Basic status callbacks</li>
 *     <li>Callbacks with attributes</li>
 *     <li>Survey callbacks</li>
 * </ul>
 *
 * <p>All methods internally use a {@link Handler} bound to the main looper,
 * so callbacks run on the main thread.
 */
public final class CallbackPoster {
    /**
     * Posts a simple status-based callback to the main thread.
     *
     * @param eventType Event identifier.
     * @param status    Status value.
     * @param message   Descriptive message.
     * @param screenNo  Numeric type value.
     * @param type      Callback type identifier.
     */
    public final void postCallback(String eventType,String status,String message,double screenNo,String type)
    {
        // Posting defers the callback even when called on the main thread, so this method returns
        // before the listener runs. The argument order differs from the constructor: status comes
        // first there, and screenNo becomes the payload's "type".
        new Handler(Looper.getMainLooper()).post(new StatusCallback(status,eventType,message,screenNo,type));
    }

    /**
     * Posts a callback that includes structured attributes payload.
     *
     * @param eventType Event identifier.
     * @param status    Status value.
     * @param message   Descriptive message.
     * @param screenNo  Numeric type value.
     * @param journey   Attributes added to the payload when not empty.
     * @param type      Callback type identifier.
     */
    public final void postCallbackWithAttributes(String eventType,
                                                 String status,
                                                 String message,
                                                 double screenNo,
                                                 JSONObject journey,
                                                 String type)
    {
        // Same deferred delivery. The attributes object is only read when the runnable executes on
        // the main thread.
        new Handler(Looper.getMainLooper()).post(new AttributesCallback(status, eventType,message,screenNo,journey,type));
    }

    /**
     * Posts a survey-related callback.
     *
     * @param eventName  Event name.
     * @param msg        Survey message.
     * @param actionType Action type.
     * @param values     Optional JSON payload containing additional data.
     */
    public final void postSurvey(String eventName,String msg,double actionType,String values)
    {
        // The values text is parsed on the main thread at delivery, so malformed JSON is reported
        // there and never reaches this caller.
        new Handler(Looper.getMainLooper()).post(new SurveyCallback(eventName,msg,actionType,values));
    }


}
