/*
 * Turns a JSON array of local studies into two lookup maps: campaign id to LocalCampaign, and
 * trigger event name to the set of campaign ids it starts. Entries are only added, never cleared,
 * so calling indexCampaigns again adds to what earlier calls stored.
 */
package app.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ApiClient {
    public HashMap campaignsById = new HashMap();
    public HashMap campaignIdsByEvent = new HashMap();

    public final void indexCampaigns(final JSONArray localCampaignsJsonArray) {
        for (int i = 0; i < localCampaignsJsonArray.length(); ++i) {
            try {
                JSONObject studyJson = localCampaignsJsonArray.getJSONObject(i);
                Campaign study = new LocalCampaign(studyJson);
                // An element whose id comes out empty is skipped; for example, an element without
                // "studyId" keeps the default "" id. A repeated id replaces the earlier campaign,
                // while each event's set holds that id once.
                if (study.campaignId != null && study.triggerEvents != null && study.userFilters != null && !study.campaignId.equals("")) {
                    campaignsById.put(study.campaignId, study);
                    for (String eventName : (ArrayList<String>) study.triggerEvents) {
                        if (!campaignIdsByEvent.containsKey(eventName)) {
                            campaignIdsByEvent.put(eventName, new HashSet());
                        }
                        ((Set) campaignIdsByEvent.get(eventName)).add(study.campaignId);
                    }
                }
            } catch (JSONException e) {
                // A non-object element is logged and skipped, and later elements are still
                // indexed.
                e.printStackTrace();
            }
        }
    }
}
