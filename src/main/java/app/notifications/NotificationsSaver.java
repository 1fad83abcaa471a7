/*
 * Background task that writes the payload's "notifications" array, as JSON text, to a file named
 * from the fetcher's account id. Unlike the geofence task, an empty array is still written and the
 * writer's result is ignored.
 */
package app.notifications;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class  NotificationsSaver implements Runnable {
    final SettingsFetcher manager;
    final JSONObject payload;

    NotificationsSaver(SettingsFetcher manager, JSONObject payload) {
        this.manager = manager;
        this.payload       = payload;
    }

    @Override
    public void run() {
        try {
            // grab the "notifications" array
            JSONArray arr = payload.getJSONArray("notifications");

            // build filename like "nv_notifications_<accountId>.txt"
            String filename = "nv_notifications_" + manager.accountId + ".txt";

            // write the array to that file
            manager.fileWriter.writeFile(filename, arr.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
