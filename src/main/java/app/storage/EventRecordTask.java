/*
 * Records, off the main thread, one use of each name in a set of trigger names, writing to the
 * events table of the database held by CoreManager. For each name the task looks the row up
 * through EventDaoImpl, inserts a new row the first time it sees the name, and otherwise rewrites
 * the count, last-use time, timestamp history and properties of the existing row. Only the name
 * equal to eventName takes the given properties; the other names keep what they had.
 */
package app.storage;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

import so.plotline.insights.Database.DbUtils;
import so.plotline.insights.Database.UserDatabase;
import app.campaign.trigger.CoreManager;
import app.logging.Logger;

public final class EventRecordTask extends AsyncTask<Void, Void, Void> {
    public Set<String> names;
    public String eventName;
    public JSONObject properties;

    public EventRecordTask(String eventName, Set<String> triggerNames, JSONObject props) {
        this.eventName = eventName;
        this.names = triggerNames;
        this.properties = props;
    }

    @Override
    public final Void doInBackground(Void... voids) {
        UserDatabase db = CoreManager.getInstance().database;
        // With no database open the task does nothing and returns null.
        if (db != null) {
            // One catch covers the whole loop, so an exception for one name prints its trace and
            // leaves the names after it unrecorded.
            try {
                EventDao dao = db.getEventDao();
                for (String triggerName:names) {
                    EventDaoImpl eventDao = (EventDaoImpl) dao;
                    Event eventData = eventDao.findByName(triggerName);
                    if (eventData == null) {
                        // Record Event, this is first time we have seen the event
                        Event toAdd = new Event();
                        toAdd.eventName = triggerName;
                        toAdd.count = 1;
                        toAdd.firstUsed = System.currentTimeMillis();
                        toAdd.lastUsed = System.currentTimeMillis();
                        List<Long> arr = new ArrayList<>(Collections.singletonList(toAdd.lastUsed));
                        toAdd.timestamps = DbUtils.gson.toJson(arr);
                        if (triggerName.equals(eventName) && properties != null) {
                            toAdd.properties = properties.toString();
                        }
                        // insert inside a transaction
                        Event[] toInsert = {toAdd};
                        eventDao.__db.assertNotMainThread();
                        eventDao.__db.beginTransaction();
                        try {
                            eventDao.__insertAdapter.insert(toInsert);
                            eventDao.__db.setTransactionSuccessful();
                        } finally {
                            eventDao.__db.endTransaction();
                        }
                    } else {
                        // Update Event, this is an existing entry
                        long currTime = System.currentTimeMillis();
                        // A row with no stored history starts from an empty JSON array, so the
                        // parse below yields an empty list to add to.
                        if (eventData.timestamps == null) {
                            eventData.timestamps = "[]";
                        }
                        Logger.log("Event Data: " + triggerName + ", " + eventData.count + ", " + eventData.timestamps + ", " + eventData.properties);
                        List<Long> timestamps = DbUtils.gson.fromJson(eventData.timestamps, DbUtils.longListType);
                        timestamps.add(currTime);
                        // The history keeps the newest ten times: with ten stored, adding one
                        // gives eleven, and removing index 0 drops the oldest to get back to ten.
                        if (timestamps.size() > 10) {
                            timestamps.remove(0);
                        }
                        int currCount = eventData.count + 1;
                        // The count saturates at 50, so a row already at 50 stays at 50.
                        if (currCount > 50) currCount = 50;
                        String props = eventData.properties;
                        if (triggerName.equals(eventName) && properties != null) {
                            props = properties.toString();
                        }
                        // The row is matched by its stored eventName, and first_used is left
                        // unchanged.
                        eventDao.update(eventData.eventName, currCount, currTime, DbUtils.gson.toJson(timestamps), props);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }


}
