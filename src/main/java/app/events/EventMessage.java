/*
 * Pairs an event name with its properties for the upload queue. The constructors guarantee that
 * properties is never null.
 */
package app.events;

import org.json.JSONObject;

/** One event queued for upload: its name and properties. */
public final class EventMessage {
    public final String name;
    public final JSONObject properties;

    public EventMessage(String name, JSONObject properties) {
        this.name = name;
        // A null properties object is replaced by an empty one, so readers can add or read keys
        // without a null check.
        this.properties = properties == null ? new JSONObject() : properties;
    }

    /** From {"eventName": ..., "properties": {...}}. */
    public EventMessage(JSONObject event) {
        // optString gives "" for a missing "eventName", and a missing or non-object "properties"
        // becomes an empty object.
        this(event.optString("eventName"), event.optJSONObject("properties"));
    }
}
