/*
 * Parses the fields shared by every campaign kind from one JSON object, starting from fixed
 * defaults and replacing each one whose key is present. Subclasses call this constructor first and
 * then overwrite type, campaignId and other fields from their own keys. saveCampaigns wraps a list
 * of campaigns and a listener in a SaveCampaignsTask and passes it to TaskExecutor.
 */
package app.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.fonts.ViewFinder;
import app.storage.ChangeListener;
import so.plotline.insights.Database.SaveCampaignsTask;

public class Campaign {
    public ArrayList triggerEvents;
    /**
     * Unlike the other lists, this one is left null when the JSON has no "userFilters" key.
     */
    public ArrayList userFilters;
    public ArrayList userAttributes;
    public JSONObject eventAttributes;
    public String type;
    public String campaignId;
    public Boolean shouldIgnoreFreqCap;
    public InAppMessage loaderSettings;
    public Boolean dismissOnTrigger;
    public JSONObject labels;

    public Campaign(JSONObject cmp) {
        this.campaignId = "";
        this.triggerEvents = new ArrayList<String>();
        this.userAttributes = new ArrayList<String>();
        this.eventAttributes = new JSONObject();
        this.type = "";
        this.labels = null;
        this.shouldIgnoreFreqCap = false;
        this.loaderSettings = new InAppMessage();
        this.dismissOnTrigger = false;

        // One try covers every read, so a key of the wrong type, such as "triggerEvents" holding a
        // string, throws and leaves every later field at its default.
        try {
            if (cmp.has("triggerEvents"))
                this.triggerEvents = (ArrayList) ViewFinder.toStringList(cmp.getJSONArray("triggerEvents"));
            if (cmp.has("userFilters"))
                this.userFilters = (ArrayList) FilterParser.parseFilters(cmp.getJSONArray("userFilters"));
            if (cmp.has("userAttributes"))
                this.userAttributes = (ArrayList) ViewFinder.toStringList(cmp.getJSONArray("userAttributes"));
            if (cmp.has("eventAttributes"))
                this.eventAttributes = cmp.getJSONObject("eventAttributes");
            this.shouldIgnoreFreqCap = cmp.optBoolean("shouldIgnoreFreqCap", false);
            if (cmp.has("loaderSettings"))
                this.loaderSettings = new InAppMessage(cmp.getJSONObject("loaderSettings"));
            this.dismissOnTrigger = cmp.optBoolean("dismissOnTrigger", false);
            this.labels = cmp.optJSONObject("labels");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void saveCampaigns(final List<Campaign> campaigns, final ChangeListener listener) {
        androidx.preference.TaskExecutor.execute(new SaveCampaignsTask(campaigns, listener));
    }
}
