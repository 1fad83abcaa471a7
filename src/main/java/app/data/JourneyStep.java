/*
 * Reads a journey campaign from JSON on top of Campaign's own parsing: it sets the type JOURNEY
 * and takes the trigger events, journeyId as campaignId, and the parsed user filters.
 */
package app.data;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.fonts.ViewFinder;

public final class JourneyStep extends Campaign {
    public JourneyStep(JSONObject campaign) {
        super(campaign);

        // Fields are set in order; a JSON error stops at the failing key and leaves the remaining
        // fields as Campaign's constructor set them.
        try {
            this.type = "JOURNEY";
            this.triggerEvents = (ArrayList)ViewFinder.toStringList(campaign.getJSONArray("triggerEvents"));
            this.campaignId = campaign.getString("journeyId");
            this.userFilters = (ArrayList)FilterParser.parseFilters(campaign.getJSONArray("userFilters"));
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
    }
}
