/*
 * Indexes journey campaigns by id and by the trigger events that start them. loadJourneys parses
 * each JSON entry as a JourneyStep, skips any without an id, trigger events or user filters, and
 * adds its id to the set for each of its trigger events. removeJourney takes the id back out of
 * those sets.
 */
package app.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public final class JourneyManager {
    /**
     * Maps each journey id to its JourneyStep; a later entry with the same id replaces the earlier
     * one.
     */
    public HashMap journeys;
    public HashMap eventIndex;

    public void removeJourney(String journeyId) {
        if (journeyId == null || !this.journeys.containsKey(journeyId)) {
            return ;
        }

        JourneyStep journey = (JourneyStep)this.journeys.get(journeyId);
        if (journey != null && journey.triggerEvents != null) {
            for (String event : (ArrayList<String>) journey.triggerEvents) {
                // Only the event index changes; the journey stays in journeys.
                if (this.eventIndex.containsKey(event) && ((Set)this.eventIndex.get(event)).contains(journeyId)) {
                    ((Set)this.eventIndex.get(event)).remove(journeyId);
                }
            }
        }
    }

    public void loadJourneys(JSONArray journeys) {
        for (int i = 0; i < journeys.length(); i++) {
            try {
                // A JSON error in one entry is printed, and the remaining entries are still
                // loaded.
                JourneyStep journey = new JourneyStep(journeys.getJSONObject(i));
                if (journey.campaignId == null || journey.triggerEvents == null || journey.userFilters == null || journey.campaignId.equals("")) {
                    continue ;
                }

                this.journeys.put(journey.campaignId, journey);
                for (String event : (ArrayList<String>) journey.triggerEvents) {
                    if (!this.eventIndex.containsKey(event)) {
                        this.eventIndex.put(event, new HashSet());
                    }
                    ((Set)this.eventIndex.get(event)).add(journey.campaignId);
                }
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
        }
    }

    public JourneyManager() {
        journeys = new HashMap();
        eventIndex = new HashMap();
    }

}
