/*
 * Thin static helpers. Every exception variant returns the prefix followed by the exception's
 * toString(), and every builder variant returns a new StringBuilder seeded with the start text.
 */
package app.text;

/** The push SDK's string building: log messages with an exception, and builders. */
public final class StringUtils {
    /**
     * This is plain concatenation, so a null prefix or a null exception each appears as the text
     * "null".
     */
    public static String concat(String prefix, Exception e) {
        return prefix + e;
    }

    public static String concat(String a, String b, String c) {
        return a + b + c;
    }

    public static String withException(String prefix, Exception e) {
        return concat(prefix, e);
    }

    public static String withError(String prefix, Exception e) {
        return concat(prefix, e);
    }

    public static String messageWith(String prefix, Exception e) {
        return concat(prefix, e);
    }

    public static StringBuilder builder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder startBuilder(String start) {
        return builder(start);
    }

    public static StringBuilder newBuilder(String start) {
        return builder(start);
    }
}
