/*
 * Returns a carousel image address either as given or decoded from Base64, choosing by whether the
 * result looks like a web address.
 */
package app.session;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** A carousel item's image address ("d"): sent as is, or Base64-encoded. */
public final class PayloadDecoder {
    public static String decode(String data) {
        // null and plain http or https addresses are returned untouched, without trying to decode
        // them.
        if (data == null || data.startsWith("http://") || data.startsWith("https://")) return data;
        try {
            String decoded = new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8);
            // The decoded text is used only when it starts with "http". Otherwise the input is
            // returned, so a non-URL never replaces the original.
            return decoded.startsWith("http") ? decoded : data;
        } catch (IllegalArgumentException e) {
            return data;
        }
    }
}
