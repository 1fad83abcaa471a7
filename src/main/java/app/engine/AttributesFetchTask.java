/*
 * Loads the named user attributes and the stored properties of the named events from the database
 * on a background thread, then passes both to a callback on the main thread. doInBackground fills
 * `attributes` and `eventAttributes`, which start out empty. onPostExecute therefore always hands
 * over non-null collections, even when a lookup is skipped or fails. A failure in either lookup
 * only prints its stack trace and leaves that collection as far as it got.
 */
package app.engine;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

import so.plotline.insights.Database.UserDatabase;

import app.campaign.trigger.CoreManager;
import app.storage.Attribute;
import app.storage.AttributeDaoImpl;
import app.storage.Event;
import app.storage.EventDao;
import app.logging.Logger;

/**
 * Fetches the stored attributes and event attributes from the user database in the background.
 */
public final class AttributesFetchTask extends AsyncTask<Void, Void, Void> {
    public List<String> attributeNames;
    /**
     * Only the key set, the event names, is read here; the value sets are never consulted.
     */
    public HashMap<String, Set<String>> eventAttributeKeys;

    public ArrayList<Attribute> attributes = new ArrayList<>();
    public HashMap<String, HashMap<String, String>> eventAttributes = new HashMap<>();
    public AttributesCallback callback;

    public interface AttributesCallback {
        void onAttributesFetched(List<Attribute> attributes,
                                 HashMap<String, HashMap<String, String>> eventAttributes);
    }

    public AttributesFetchTask(List<String> attributeNames, HashMap<String, Set<String>> eventAttributeKeys, AttributesCallback callback) {
        this.attributeNames = attributeNames;
        this.eventAttributeKeys = eventAttributeKeys;
        this.callback = callback;
    }

    @Override
    public final Void doInBackground(Void... voids) {
        UserDatabase db = CoreManager.getInstance().database;
        // A null or empty name list skips the query, and `attributes` stays the empty list from
        // its initializer.
        if (attributeNames != null && attributeNames.size() > 0) {
            try {
                // The cast requires getAttributes to return an ArrayList; if it does not, the
                // ClassCastException is caught below and the list stays empty.
                attributes = (ArrayList<Attribute>) ((AttributeDaoImpl) db.getAttributeDao()).getAttributes(attributeNames);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (eventAttributeKeys != null) {
            try {
                EventDao eventDao = db.getEventDao();
                ArrayList<String> eventNames = new ArrayList<>(eventAttributeKeys.keySet());
                List<Event> data = eventDao.findByNames(eventNames);
                for (Event pdt : data) {
                    // Each event gets a fresh inner map. If two rows share a name, the later row's
                    // map replaces the earlier one.
                    eventAttributes.put(pdt.eventName, new HashMap<>());
                    // Each property is read with getString, which coerces non-string values to
                    // text, so {"count":3} stores "3".
                    JSONObject attrObj = new JSONObject(pdt.properties);
                    Iterator<String> iterator = attrObj.keys();
                    while (iterator.hasNext()) {
                        String itemName = iterator.next();
                        String itemValue = attrObj.getString(itemName);
                        eventAttributes.get(pdt.eventName).put(itemName, itemValue);
                    }
                }
            } catch (Exception e) {
                // A malformed properties string ends the loop here, keeping the events already
                // processed.
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public final void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        Logger.debug("Attributes Data Fetched: " + attributes.size());
        Logger.debug("Event Attributes Data Fetched: " + eventAttributes.size());

        if (callback != null) {
            callback.onAttributesFetched(attributes, eventAttributes);
        }
    }
}
