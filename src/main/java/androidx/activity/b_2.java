/*
 * Static helpers: one appends an int and then a char to the caller's builder and returns all of
 * its text, the other builds a two-entry string map.
 */
package androidx.activity;

import java.util.HashMap;

public final class b_2 {
    public static String a(StringBuilder builder, int value, char suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    public static HashMap b(String firstKey, String firstValue, String secondKey, String secondValue) {
        HashMap<String, String> map = new HashMap<>();
        map.put(firstKey, firstValue);
        // If secondKey equals firstKey, this put overwrites the first, so the map holds one entry
        // with secondValue.
        map.put(secondKey, secondValue);
        return map;
    }
}
