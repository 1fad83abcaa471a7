/*
 * Checks PropertyFilterEvaluator.evaluateCompositeEvent on rules built as JSON. It covers numeric
 * relations, a missing property, OPERATOR entries that join neighbouring filters, and a rule of
 * another type.
 */
package app.engine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Composite code events: an event counts as a composite one when its properties pass the filters. */
@RunWith(RobolectricTestRunner.class)
public class PropertyFilterEvaluatorTest {
    private static JSONObject rule(String filters) throws Exception {
        // Only the filter array varies; the type and name stay fixed, so each case tests the
        // filters alone.
        return new JSONObject("{\"type\":\"COMPOSITE_CODE_EVENT\",\"name\":\"Big order\",\"propertyFilters\":" + filters + "}");
    }

    @Test
    public void numbersCompareByValueAndOperatorsJoinResults() throws Exception {
        JSONObject atLeastTen = rule("[{\"type\":\"PROPERTY\",\"key\":\"amount\",\"relation\":\"GREATER_THAN_OR_EQUALS\",\"value\":\"10\"}]");
        assertTrue(PropertyFilterEvaluator.evaluateCompositeEvent(atLeastTen, new JSONObject("{\"amount\":\"12\"}")));
        // As text, "9" would sort after "10", so its failing here shows the values are compared as
        // numbers.
        assertFalse(PropertyFilterEvaluator.evaluateCompositeEvent(atLeastTen, new JSONObject("{\"amount\":\"9\"}")));
        // A property the event lacks fails the filter rather than passing it.
        assertFalse(PropertyFilterEvaluator.evaluateCompositeEvent(atLeastTen, new JSONObject("{}")));

        String cityOrBig = "[{\"type\":\"PROPERTY\",\"key\":\"city\",\"relation\":\"EQUALS\",\"value\":\"Pune\"},"
                + "{\"type\":\"OPERATOR\",\"operator\":\"%s\"},"
                + "{\"type\":\"PROPERTY\",\"key\":\"amount\",\"relation\":\"GREATER_THAN\",\"value\":\"100\"}]";
        JSONObject smallInPune = new JSONObject("{\"city\":\"Pune\",\"amount\":\"20\"}");
        // city matches but 20 > 100 does not, so OR gives true and AND gives false.
        assertTrue(PropertyFilterEvaluator.evaluateCompositeEvent(rule(String.format(cityOrBig, "OR")), smallInPune));
        assertFalse(PropertyFilterEvaluator.evaluateCompositeEvent(rule(String.format(cityOrBig, "AND")), smallInPune));

        // A CODE_EVENT rule is not treated as composite, even with no filters that could fail.
        assertFalse(PropertyFilterEvaluator.evaluateCompositeEvent(new JSONObject("{\"type\":\"CODE_EVENT\",\"propertyFilters\":[]}"), smallInPune));
    }
}
