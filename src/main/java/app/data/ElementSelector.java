/*
 * Holds the fields that locate an anchor by its content rather than by view id, read from JSON
 * with empty or zero defaults.
 */
package app.data;

import org.json.JSONObject;

/**
 * Finds an anchor view without an id: by type (TEXT, ...) and value, matched as matchType says
 * (EXACT, CONTAINS, REGEX), then depth levels up from the matching view.
 */
public final class ElementSelector {
    public String type = "";
    public String value = "";
    public String id = "";
    public int depth = 0;
    public String matchType = "";

    public ElementSelector() {
    }

    public ElementSelector(JSONObject json) {
        if (json == null) return;
        type = json.optString("type", "");
        value = json.optString("value", "");
        id = json.optString("id", "");
        depth = json.optInt("depth", 0);
        matchType = json.optString("matchType", "");
    }

    /** A selector names an anchor when it is set and has a value. */
    public static boolean isValid(ElementSelector selector) {
        // A selector whose value is null or empty counts as unset even when its type is filled in.
        return selector != null && selector.value != null && !selector.value.isEmpty();
    }

    /**
     * Null and "" are treated alike.
     */
    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
