/*
 * Holds one static comparison for property filter values.
 */
package so.plotline.insights.Database;

/** Value comparison for property filters. */
public final class g_2 {
    /**
     * Compares two property values: as numbers when both are numeric ("9" is less than "10"),
     * otherwise as text. Negative, zero or positive like compareTo.
     */
    public static int a(String left, String right) {
        try {
            return Double.compare(Double.parseDouble(left.trim()), Double.parseDouble(right.trim()));
        } catch (NumberFormatException e) {
            // Reached when either side isn't a number: "abc" against "abd" is negative. A null
            // argument throws NullPointerException, which isn't caught.
            return left.compareTo(right);
        }
    }
}
