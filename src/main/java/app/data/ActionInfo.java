/*
 * Plain holder of an action's strings, filled from a JSON object by key.
 */
package app.data;

import org.json.JSONObject;

/**
 * What a tap or a dismissal does: type (REDIRECT, TRACK_EVENT, CALLBACK, ...), its value (a URL,
 * an event name, ...), an optional payload and platform, and the element name and target it came
 * from.
 */
public final class ActionInfo {
    /**
     * Every field starts as "" and a key that is absent keeps it, so no field is null after either
     * constructor.
     */
    public String type = "";
    public String value = "";
    public String payload = "";
    public String platform = "";
    public String name = "";
    public String eventName = "";
    public String target = "";

    public ActionInfo() {
    }

    public ActionInfo(JSONObject json) {
        // A null object leaves every field at its empty default.
        if (json == null) return;
        type = json.optString("type", "");
        value = json.optString("value", "");
        payload = json.optString("payload", "");
        platform = json.optString("platform", "");
        name = json.optString("name", "");
        eventName = json.optString("eventName", "");
        target = json.optString("target", "");
    }
}
