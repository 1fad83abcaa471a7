/*
 * Runs after AttributesFetchTask has read the stored attributes. onAttributesFetched packs the
 * candidate campaign ids, the triggering event and its properties, the attribute values and the
 * per-event attribute maps into one JSON body. It then posts that body with ApiEndpoints headers
 * and hands the reply to a ConfigCallback built on handler.
 */
package sdk.api;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.data.Campaign;
import app.engine.AttributesFetchTask;
import app.storage.Attribute;

/**
 * Once the attributes the eligible campaigns filter on are read, asks the server which campaign to
 * run (/sdk/campaign/trigger); the reply goes to the handler.
 */
public final class CampaignRequestCallback implements AttributesFetchTask.AttributesCallback {
    public final List<Campaign> campaigns;
    public final String eventName;
    public final JSONObject properties;
    public final SdkApi sdkApi;
    public final JsonCallback handler;

    public CampaignRequestCallback(List<Campaign> campaigns, String eventName, JSONObject properties, SdkApi sdkApi, JsonCallback handler) {
        this.campaigns = campaigns;
        this.eventName = eventName;
        this.properties = properties;
        this.sdkApi = sdkApi;
        this.handler = handler;
    }

    @Override
    public void onAttributesFetched(List<Attribute> attributes, HashMap<String, HashMap<String, String>> eventAttributes) {
        JSONObject body = new JSONObject();
        try {
            JSONArray ids = new JSONArray();
            for (Campaign campaign : campaigns) {
                // Ids keep the order of the campaigns list.
                ids.put(campaign.campaignId);
            }
            JSONObject attrs = new JSONObject();
            for (Attribute attribute : attributes) {
                // A name seen twice keeps its last value, since put overwrites.
                attrs.put(attribute.attributeName, attribute.attributeValue);
            }
            JSONObject events = new JSONObject();
            for (Map.Entry<String, HashMap<String, String>> entry : eventAttributes.entrySet()) {
                // Each inner map of strings becomes a nested object, for example {purchase:
                // {amount: "5"}}.
                events.put(entry.getKey(), new JSONObject(entry.getValue()));
            }
            // Null properties are sent as an empty object, so the key is always present. For
            // example, campaigns c1 and c2 with attribute plan=pro give campaignIds [c1,c2] and
            // attributes {plan: pro}.
            body.put("campaignIds", ids).put("eventName", eventName)
                    .put("eventProperties", properties == null ? new JSONObject() : properties)
                    .put("attributes", attrs).put("eventAttributes", events);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sdkApi.triggerCampaign(ApiEndpoints.headers(null), body.toString()).enqueue(new ConfigCallback(handler));
    }
}
