/*
 * Reduces a list of parsed filter items to one boolean. Each non-operator item's value is read
 * with Boolean.parseBoolean, so anything but "true" (in any case) counts as false, and an empty
 * list gives true.
 */
package logic;

import java.util.List;

import app.data.FilterParser;

/** Folds filter results joined by operators: "true" AND "false" OR "true", left to right. */
public final class FilterEvaluator {
    public static boolean evaluate(List<FilterParser> results) {
        boolean result = true;
        String operator = null;
        boolean first = true;
        for (FilterParser item : results) {
            // An OPERATOR item only sets how the next value joins, and it stays in force until
            // another OPERATOR item replaces it.
            if ("OPERATOR".equals(item.type)) {
                operator = item.operator;
                continue;
            }
            boolean value = Boolean.parseBoolean(item.value);
            if (first) {
                result = value;
                first = false;
            } else if ("OR".equalsIgnoreCase(operator)) {
                result = result || value;
            } else {
                // Any operator but OR, including none at all, joins with AND. There is no
                // precedence, so true OR false AND false gives (true OR false) AND false = false.
                result = result && value;
            }
        }
        return result;
    }
}
