/*
 * Static shared state: the host assigns listener and may switch enabled off; they start as null
 * and true.
 */
package events;

import org.json.JSONObject;

/** Hands the push SDK's events (such as Push_Registered) to the host's listener. */
public final class EventBridge {
    public interface Listener {
        void dispatch(JSONObject event);
    }

    public static boolean enabled = true;
    public static Listener listener;
}
