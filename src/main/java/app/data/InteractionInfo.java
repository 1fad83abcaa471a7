/*
 * Reads a node's interaction id and disabled flag from JSON; the object must not be null.
 */
package app.data;

import org.json.JSONObject;

/** A layout node that reacts to a reward: the id it is registered under, unless disabled. */
public final class InteractionInfo {
    public String id = "";
    public boolean disabled = false;

    public InteractionInfo(JSONObject json) {
        id = json.optString("id", "");
        disabled = json.optBoolean("disabled", false);
    }
}
