/*
 * Holds one flow target: a flow id, client page, fragment and element ids, an optional margin
 * filter array, an optional anchor selector, and active and pending flags. It can be built from
 * fields or from JSON, written back to JSON, and reduced to a colon-joined key. The JSON
 * constructor and toJson share key names, with "isActiveFlow" for activeFlow, and neither includes
 * the anchor or the pending flag.
 */
package app.mediapreview;

import org.json.JSONArray;
import org.json.JSONObject;

import app.data.ElementSelector;

public final class FlowInfo {

    public String flowId;
    public String clientPageId;
    public String clientFragmentId;
    public String clientElementId;
    public JSONArray marginFilter;

    public ElementSelector anchor;

    public boolean activeFlow = false;

    public boolean pending = false;

    public FlowInfo(String flowId, String clientPageId, String clientFragmentId, String clientElementId, JSONArray marginFilter, ElementSelector anchorData) {
        this.flowId = flowId;
        this.clientPageId = clientPageId;
        this.clientFragmentId = clientFragmentId;
        this.clientElementId = clientElementId;
        this.marginFilter = marginFilter;
        this.anchor = anchorData;
    }

    /**
     * If a required key is missing or has the wrong type, the exception is printed and any fields
     * not yet read stay at their defaults. marginFilter stays null unless the key is present.
     */
    public FlowInfo(JSONObject json) {
        try {
            this.flowId = json.getString("flowId");
            this.clientPageId = json.getString("clientPageId");
            this.clientFragmentId = json.getString("clientFragmentId");
            this.clientElementId = json.getString("clientElementId");
            this.activeFlow = json.getBoolean("isActiveFlow");

            if (json.has("marginFilter")) {
                this.marginFilter = json.getJSONArray("marginFilter");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public JSONObject toJson() {
        JSONObject json = new JSONObject();

        try {
            json.put("flowId", flowId);
            json.put("clientPageId", clientPageId);
            json.put("clientFragmentId", clientFragmentId);
            json.put("clientElementId", clientElementId);
            json.put("isActiveFlow", activeFlow);
            json.put("marginFilter", marginFilter);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * A valid anchor replaces clientElementId with its type, value and id. For example, flow "f1",
     * page "p", fragment "fr" and element "e" without a valid anchor give "f1:p:fr:e".
     */
    public String buildKey() {
        if (ElementSelector.isValid(anchor)) {
            return flowId + ":" + clientPageId + ":" + clientFragmentId + ":" + anchor.type + ":" + anchor.value + ":" + anchor.id;
        }

        return flowId + ":" + clientPageId + ":" + clientFragmentId + ":" + clientElementId;
    }

}
