/*
 * Builds a study campaign, requiring "triggerEvents", "userFilters" and then "studyId". A missing
 * or mistyped key stops the reads after it, so the id stays "" and ApiClient.indexCampaigns skips
 * the campaign.
 */
package app.data;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.fonts.ViewFinder;

public final class LocalCampaign extends Campaign {
    public LocalCampaign(JSONObject localCampaign) {
        super(localCampaign);
        try {
            this.type = "STUDY";
            this.triggerEvents = (ArrayList) ViewFinder.toStringList(localCampaign.getJSONArray("triggerEvents"));
            this.userFilters = (ArrayList) FilterParser.parseFilters(localCampaign.getJSONArray("userFilters"));
            this.campaignId = localCampaign.getString("studyId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
