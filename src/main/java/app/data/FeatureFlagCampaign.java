/*
 * Builds a feature flag campaign from JSON on top of the shared Campaign fields, taking its id
 * from "featureFlagId". toString writes a subset of its fields back to JSON.
 */
package app.data;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class FeatureFlagCampaign extends Campaign {
    public String key;
    public String variantId;
    public String payload;
    public String experimentType;
    public Boolean inTargetGroup;
    public Boolean isTestUser;

    public FeatureFlagCampaign(final JSONObject featureFlagJson) {
        super(featureFlagJson);
        this.inTargetGroup = false;
        this.key = "";
        this.experimentType = "";
        this.variantId = "";
        this.payload = "";
        this.isTestUser = false;
        // featureFlagId and userFilters are required. Without "featureFlagId", the id stays "" and
        // every later field keeps its default. Without "userFilters", the fields before it are
        // set, but isTestUser stays false and userFilters keeps what the Campaign constructor
        // parsed.
        try {
            this.type = "FEATURE_FLAG";
            this.campaignId = featureFlagJson.getString("featureFlagId");
            this.experimentType = featureFlagJson.optString("experimentType", "");
            this.inTargetGroup = featureFlagJson.optBoolean("inTargetGroup", false);
            this.payload = featureFlagJson.optString("payload", "");
            this.variantId = featureFlagJson.optString("variantId", "");
            this.key = featureFlagJson.optString("key", "");
            this.userFilters = (ArrayList) FilterParser.parseFilters(featureFlagJson.getJSONArray("userFilters"));
            this.isTestUser = featureFlagJson.optBoolean("isTestUser", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes key, inTargetGroup, featureFlagId, experimentType, variantId and payload; isTestUser,
     * userFilters and the other shared Campaign fields are left out.
     */
    public final JSONObject toJson() {
        JSONObject campaignJson = new JSONObject();
        try {
            campaignJson.put("key", this.key);
            campaignJson.put("inTargetGroup", this.inTargetGroup);
            campaignJson.put("featureFlagId", this.campaignId);
            campaignJson.put("experimentType", this.experimentType);
            campaignJson.put("variantId", this.variantId);
            campaignJson.put("payload", this.payload);
        } catch (JSONException ignored) {}
        return campaignJson;
    }

    @Override
    @NonNull
    public final String toString() {
        return this.toJson().toString();
    }

}
