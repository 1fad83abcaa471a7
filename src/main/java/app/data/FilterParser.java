/*
 * Represents one user filter condition as string fields copied from JSON, plus an evaluated form
 * that carries only a value. parseFilters maps a JSON array to a list of these in array order, and
 * the campaign classes and NamedItem build their userFilters lists with it.
 */
package app.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final public class FilterParser {
    public String type;
    public String key;
    public String aggregate;
    public String relation;

    public String value;
    public String operator;
    /**
     * Filled from the "timerange" key; sequenceEventName below is filled from "refevent".
     */
    public Long durationInPast;
    public String sequenceEventName;

    /**
     * Any key that is absent leaves its field null, and a thrown exception stops parsing while
     * keeping the fields read before it.
     */
    public FilterParser(JSONObject filter) {
        try {
            if(filter.has("type"))
                this.type = filter.getString("type");
            if(filter.has("key"))
                this.key = filter.getString("key");
            if(filter.has("aggregate"))
                this.aggregate = filter.getString("aggregate");
            if(filter.has("relation"))
                this.relation = filter.getString("relation");
            if(filter.has("value"))
                this.value = filter.getString("value");
            if(filter.has("operator"))
                this.operator = filter.getString("operator");
            // A timerange or refevent whose string form is "null", or a refevent that is empty,
            // also leaves its field null.
            if(filter.has("timerange") && !(filter.getString("timerange").equals("null")))
                this.durationInPast = Long.valueOf(filter.getLong("timerange"));
            if(filter.has("refevent") && !(filter.getString("refevent").equals("null")) && !(filter.getString("refevent").isEmpty()))
                this.sequenceEventName = filter.getString("refevent");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * An element that is not a JSON object is logged and dropped, so the result can be shorter
     * than the array; an empty array gives an empty list.
     */
    public static List<FilterParser> parseFilters(JSONArray filters) {
        ArrayList<FilterParser> selectStatements = new ArrayList<>();

        for (int i = 0; i < filters.length(); ++i) {
            try {
                JSONObject filter = filters.getJSONObject(i);
                selectStatements.add(new FilterParser(filter));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return selectStatements;
    }

    public FilterParser(final String input) { // an already evaluated filter holding only a value
        this.type = "Evaluated";
        this.key = null;
        this.aggregate = null;
        this.relation = null;
        this.value = input;
        this.operator = null;
        // durationInPast and sequenceEventName stay null
    }
}
