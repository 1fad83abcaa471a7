/*
 * Turns each user filter into a true, false or operator FilterParser, in the order given, and lets
 * FilterEvaluator combine that list into the answer.
 */
package so.plotline.insights.Database;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.campaign.trigger.CoreManager;
import app.data.FilterParser;
import app.engine.PropertyFilterEvaluator;
import app.storage.Attribute;
import app.storage.Event;
import logic.FilterEvaluator;

/**
 * Judges a campaign's user filters on the device. An ATTRIBUTE filter compares the stored
 * attribute named by key; an EVENT filter compares how often the event named by key was seen (in
 * the last timerange ms when one is set). Comparisons follow the property filters' rules, and
 * OPERATOR entries join the results. Runs off the main thread (it reads the database).
 */
public final class UrlFilter {
    public static boolean accepts(List<FilterParser> filters) {
        if (filters == null) return false;
        UserDatabase db = CoreManager.getInstance().database;
        List<FilterParser> results = new ArrayList<>();
        for (FilterParser filter : filters) {
            // Operators go through unchanged, so their positions between the results stay as in
            // the input.
            if ("OPERATOR".equals(filter.type)) {
                results.add(filter);
                continue;
            }
            String value = null;
            try {
                if ("ATTRIBUTE".equals(filter.type) && db != null) {
                    Attribute attribute = db.getAttributeDao().getAttribute(filter.key);
                    value = attribute == null ? null : attribute.attributeValue;
                } else if ("EVENT".equals(filter.type) && db != null) {
                    Event event = db.getEventDao().findByName(filter.key);
                    value = String.valueOf(count(event, filter.durationInPast));
                } else {
                    // Any other type, or either type while the database is not yet set, counts as
                    // passed.
                    results.add(new FilterParser("true"));
                    continue;
                }
                // The filter becomes a one-property composite rule so the property evaluator does
                // the comparison; an event's count goes in as text, such as "3".
                JSONObject rule = new JSONObject().put("type", "COMPOSITE_CODE_EVENT").put("propertyFilters",
                        new JSONArray().put(new JSONObject().put("type", "PROPERTY").put("key", filter.key)
                                .put("relation", filter.relation).put("value", filter.value)));
                JSONObject properties = new JSONObject();
                // A missing attribute leaves properties without the key, and the evaluator decides
                // on that absence.
                if (value != null) properties.put(filter.key, value);
                results.add(new FilterParser(String.valueOf(PropertyFilterEvaluator.evaluateCompositeEvent(rule, properties))));
            } catch (Exception e) {
                // Any failure, from the DAO, JSON or evaluator, counts as not passed.
                results.add(new FilterParser("false"));
            }
        }
        return FilterEvaluator.evaluate(results);
    }

    /** How often the event was seen, counting only the stored times within the last window ms. */
    private static int count(Event event, Long window) {
        // No stored event counts as 0 seen; without a window the stored total is used and
        // timestamps are ignored.
        if (event == null || event.count == null) return 0;
        if (window == null) return event.count;
        List<Long> times = DbUtils.gson.fromJson(event.timestamps == null ? "[]" : event.timestamps, DbUtils.longListType);
        // With window 3600000 and now T, times T-100 and T-7200000 give 1, since only the first is
        // at or after T-3600000.
        long since = System.currentTimeMillis() - window;
        int n = 0;
        for (Long time : times) if (time != null && time >= since) n++;
        return n;
    }
}
