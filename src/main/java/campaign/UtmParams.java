/*
 * Splits a query string into key-value pairs, then keeps only the utm_ keys as JSON. The shared
 * static params is replaced only when at least one such key is found.
 */
package campaign;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/** The install referrer's campaign parameters (utm_*), sent with the push SDK's requests. */
public final class UtmParams {
    public static JSONObject params = new JSONObject();

    /** The pairs of a query such as "utm_source=a&utm_medium=b". */
    public HashMap<String, String> parseQuery(String query) {
        HashMap<String, String> map = new HashMap<>();
        if (query != null) for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            // A pair with no '=' or an empty key is skipped, a value may be empty, and a repeated
            // key keeps its last value. Example: "utm_source=a&=x&utm_source=b" gives
            // {utm_source=b}. Values are kept as written, without URL decoding.
            if (eq > 0) map.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        return map;
    }

    /** The utm_* pairs as JSON; they become the params sent. */
    public JSONObject toJson(HashMap<String, String> map) throws JSONException {
        JSONObject json = new JSONObject();
        for (String key : map.keySet()) if (key.startsWith("utm_")) json.put(key, map.get(key));
        // An input with no utm_ keys returns empty JSON and leaves the earlier params in place.
        if (json.length() > 0) params = json;
        return json;
    }
}
