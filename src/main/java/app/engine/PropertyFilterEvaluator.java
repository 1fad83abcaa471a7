/*
 * Decides whether an event's properties satisfy the property filters of a composite code event
 * definition. Filters are parsed from the event's propertyFilters array. Each PROPERTY filter is
 * reduced to a new FilterParser whose value is "true" or "false", and OPERATOR filters pass
 * through unchanged. The resulting list, kept in filter order, goes to FilterEvaluator.evaluate,
 * whose result is returned.
 */
package app.engine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import so.plotline.insights.Database.g_2;

import app.data.FilterParser;
import logic.FilterEvaluator;

public final class PropertyFilterEvaluator {
    /**
     * Evaluates the property filters of the event on the provided event properties.
     *
     * @param event            Event whose propertyFilters are to be evaluated.
     * @param eventProperties  Event properties which are to be used for the evaluation.
     * @return Returns true if the event satisfies the property filters, false if it is not a composite code event.
     * @throws JSONException Exception thrown when JSON parsing fails.
     */
    public static Boolean evaluateCompositeEvent(JSONObject event, JSONObject eventProperties) throws JSONException {
        // Any other type returns false. A missing "type" key throws JSONException to the caller.
        if (!event.getString("type").equals("COMPOSITE_CODE_EVENT"))
            return false;
        // A missing propertyFilters array also throws JSONException.
        ArrayList<FilterParser> filters = (ArrayList<FilterParser>) FilterParser.parseFilters(event.getJSONArray(
                "propertyFilters"));
        // No custom filters, so nothing to evaluate.
        if (filters.size() == 0)
            return true;
        ArrayList<FilterParser> results = new ArrayList<>();
        for (FilterParser filter : filters) {
            // Only the value of this placeholder is set below; it carries the outcome of one
            // PROPERTY filter.
            FilterParser outFilter = new FilterParser((String) null);

            // Filter types other than PROPERTY and OPERATOR are left out of the results.
            switch (filter.type) {
                case "PROPERTY":
                    // A PROPERTY filter without a relation makes the whole evaluation false,
                    // regardless of the other filters.
                    if (filter.relation == null) return false;
                    // Property Filter
                    String value = null;
                    // A missing key leaves `value` null. getString coerces non-string values, so
                    // the number 5 is compared as the text "5".
                    if (eventProperties.has(filter.key)) {
                        value = eventProperties.getString(filter.key);
                    }
                    switch (filter.relation) {
                        // The four ordering relations test the sign of the g_2.a result. A missing
                        // property or missing filter value gives false.
                        case "GREATER_THAN_OR_EQUALS":
                            outFilter.value =
                                    String.valueOf(value != null && filter.value != null && g_2.a(value,
                                            filter.value) >= 0);
                            break;
                        case "LESS_THAN_OR_EQUALS":
                            outFilter.value =
                                    String.valueOf(value != null && filter.value != null && g_2.a(value,
                                            filter.value) <= 0);
                            break;
                        case "LESS_THAN":
                            outFilter.value =
                                    String.valueOf(value != null && filter.value != null && g_2.a(value,
                                            filter.value) < 0);
                            break;
                        case "GREATER_THAN":
                            outFilter.value =
                                    String.valueOf(value != null && filter.value != null && g_2.a(value,
                                            filter.value) > 0);
                            break;
                        case "CONTAINS":
                            // This is a case-sensitive substring test: "premium_user" contains
                            // "premium" but not "Premium".
                            outFilter.value =String.valueOf(value != null && filter.value != null && value.contains(filter.value) );
                            break;
                        case "DOES_NOT_CONTAIN":
                            // A missing property gives false here too, so CONTAINS and
                            // DOES_NOT_CONTAIN can both be false for the same event.
                            outFilter.value =String.valueOf(value != null && filter.value != null && !value.contains(filter.value) );
                            break;
                        case "REGEX_MATCH":
                            try {
                                // matches() requires the whole value to match: pattern "ab" fails
                                // on "abc". An invalid pattern is caught and gives false.
                                outFilter.value =
                                        filter.value != null && value != null ? String.valueOf(Pattern.compile(filter.value).matcher(value).matches()) :
                                                String.valueOf(false);
                            } catch (Exception ex) {
                                outFilter.value = String.valueOf(false);
                            }
                            break;
                        case "IS_NOT_ONE_OF":
                            // Values are split on commas without trimming: "a, b" yields "a" and "
                            // b", so the value "b" is not in the list.
                            if (filter.value != null && value != null) {
                                List<String> vals = Arrays.asList(filter.value.split(","));
                                outFilter.value = String.valueOf(filter.value != null && !vals.contains(
                                        value));
                            } else {
                                // A missing property or missing filter value counts as satisfying
                                // IS_NOT_ONE_OF.
                                outFilter.value = String.valueOf(true);
                            }
                            break;
                        case "IS_ONE_OF":
                            if (filter.value != null && value != null) {
                                List<String> vals = Arrays.asList(filter.value.split(","));
                                outFilter.value = String.valueOf(filter.value != null && vals.contains(
                                        value));
                            } else {
                                // For IS_ONE_OF, the same missing case gives false.
                                outFilter.value = String.valueOf(false);
                            }
                            break;
                        case "EXISTS":
                            // EXISTS depends only on whether the key is present, not on what it
                            // holds.
                            outFilter.value = String.valueOf(value != null);
                            break;
                        case "NOT_EQUALS":
                            // A missing property gives false. A present property with no filter
                            // value gives true.
                            outFilter.value =
                                    String.valueOf(value != null && !value.equals(filter.value));
                            break;
                        case "EQUALS":
                            // EQUALS compares the text exactly, so "5" and "5.0" differ.
                            outFilter.value =String.valueOf(value != null && value.equals(filter.value));
                            break;
                        default:
                            // An unknown relation counts as satisfied.
                            outFilter.value = String.valueOf(true);
                    }
                    results.add(outFilter);
                    break;
                case "OPERATOR":
                    // An OPERATOR filter without an operator makes the whole evaluation false.
                    if (filter.operator == null) return false;
                    results.add(filter);
                    break;
            }
        }
        return FilterEvaluator.evaluate(results);
    }
}
