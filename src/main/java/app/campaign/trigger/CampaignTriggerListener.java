/*
 * Starts campaign triggering for newly inserted entries when storage reports a change. It passes
 * along the user id, tags, event data and context captured when the listener was created, with the
 * force flag fixed at false. Deleted entries are ignored, and an empty insert list does nothing.
 * Any exception thrown while triggering is printed and swallowed.
 */
package app.campaign.trigger;

import android.content.Context;

import app.storage.ChangeListener;

import java.util.List;
import java.util.Set;

import org.json.JSONObject;

import app.logging.Logger;

public final class CampaignTriggerListener implements ChangeListener {
    public final String userId;
    public final Set tags;
    public final JSONObject eventData;
    public final Context context;

    public CampaignTriggerListener(String userId, Set tags, JSONObject eventData, Context context) {
        this.userId = userId;
        this.tags = tags;
        this.eventData = eventData;
        this.context = context;
    }

    @Override
    public void onChanged(List inserted, List deleted) {
        String userId = this.userId;
        Set tags = this.tags;
        JSONObject eventData = this.eventData;
        Context context = this.context;
        if (inserted.size() != 0) {
            try {
                Logger.log("Campaign Trigger start with " + inserted.size() + " campaigns");
                EventTriggers.triggerCampaigns(inserted, userId, tags, eventData, context, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
