/*
 * Builds and reads the event part of a stored hit id. It quotes ids and turns the text after the
 * first dot into a JSON array of event ids.
 */
package app.session;

import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;

import java.nio.charset.StandardCharsets;

/** The hit cookie's event list: "<uid>.<event id>", or "<uid>." + Base64 of "uevent=[ids]". */
public final class EventCodec {
    public String toQuotedId(String id) {
        // The id is wrapped in double quotes without escaping, so quotes inside the id pass
        // through unchanged.
        return "\"" + id + "\"";
    }

    /** The event ids of a stored hit id. */
    public JSONArray parseEventIds(String storedId) throws JSONException {
        // Takes everything after the first dot. When there is no dot, indexOf gives -1 and the
        // whole string is used.
        String part = storedId.substring(storedId.indexOf('.') + 1);
        try {
            // Text that is not valid Base64 throws IllegalArgumentException, and the raw part is
            // then kept as a single id.
            String decoded = new String(Base64.decode(part, Base64.DEFAULT), StandardCharsets.UTF_8);
            // Skips the 7 characters of "uevent=" and parses the rest as a JSON array. A malformed
            // array throws JSONException to the caller.
            if (decoded.startsWith("uevent=")) return new JSONArray(decoded.substring(7));
        } catch (IllegalArgumentException ignored) {
        }
        // For example, "u1.42" gives ["42"], because "42" does not decode to text starting with
        // "uevent=".
        return new JSONArray().put(part);
    }
}
