/*
 * Builds a flow campaign from JSON on top of the shared Campaign fields. Its id comes from
 * "flowId", and it adds the flow type, the client element and fragment it targets, element and
 * page triggers, and an optional element selector.
 */
package app.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.fonts.ViewFinder;

public final class StepDefinition extends Campaign {
    public String flowType;
    public String clientElementId;
    public String clientFragmentId;
    public Boolean shouldSendOnlyTrue;
    public Boolean repeatTrigger;
    public String journeyId;
    public JSONArray marginFilter;
    public ElementSelector clientElementSelector;
    /** The element triggers of a PAGE flow; without any, its pageTrigger alone starts it. */
    public ArrayList elementTriggers = new ArrayList();
    public Object pageTrigger;

    public StepDefinition(JSONObject flowJson) {
        super(flowJson);
        this.clientFragmentId = "";
        this.shouldSendOnlyTrue = false;
        this.repeatTrigger = false;

        try {
            this.type = "FLOW";
            // triggerEvents, flowId, flowType, clientElementId and userFilters are read with
            // throwing getters, and the first one missing skips everything after it. For example,
            // without "clientElementId" the flow keeps an empty fragment id, no element triggers
            // and a null pageTrigger.
            this.triggerEvents = (ArrayList) ViewFinder.toStringList(flowJson.getJSONArray("triggerEvents"));
            this.campaignId = flowJson.getString("flowId");
            this.flowType = flowJson.getString("flowType");
            this.clientElementId = flowJson.getString("clientElementId");
            if(this.clientElementId.equals("null"))
                this.clientElementId = "";
            if(flowJson.has("clientFragmentId"))
                this.clientFragmentId = flowJson.getString("clientFragmentId");
            if(flowJson.has("journeyId"))
                this.journeyId = flowJson.getString("journeyId");
            if(flowJson.has("shouldSendOnlyTrue"))
                this.shouldSendOnlyTrue = flowJson.getBoolean("shouldSendOnlyTrue");
            this.repeatTrigger = flowJson.optBoolean("repeatTrigger", false);
            this.userFilters = (ArrayList) FilterParser.parseFilters(flowJson.getJSONArray("userFilters"));
            if(flowJson.has("marginFilter"))
                this.marginFilter = flowJson.getJSONArray( "marginFilter");
            JSONArray triggers = flowJson.optJSONArray("elementTriggers");
            // Items are copied as raw JSON values, in order; a missing or non-array key leaves the
            // list empty.
            for (int i = 0; triggers != null && i < triggers.length(); i++)
                this.elementTriggers.add(triggers.get(i));
            // Null both when the key is absent and when it holds JSON null; otherwise this is the
            // raw value, of whatever type it has.
            this.pageTrigger = flowJson.isNull("pageTrigger") ? null : flowJson.opt("pageTrigger");
            if(flowJson.has("clientElementSelector"))
                this.clientElementSelector = new ElementSelector(flowJson.getJSONObject("clientElementSelector"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
