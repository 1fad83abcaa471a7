/*
 * Background task that takes the "geofence" array from a settings payload, writes it to a
 * per-account file through the fetcher's file writer, and, when that write reports success, posts
 * a geofence refresh to the main thread. An empty array is only logged, and any failure, including
 * a missing key, is caught and logged as Error15.
 */
package app.notifications;

import android.os.Handler;
import android.os.Looper;

import session.SessionStore;
import logging.ErrorLogger;
import com.welmetix.welmetix.internal.logs.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

final class GeofenceSaver implements Runnable {
    final SettingsFetcher manager;
    final JSONObject payload;

    GeofenceSaver(SettingsFetcher manager , JSONObject payload){
        this.manager       = manager;
        this.payload = payload;
    }

    @Override
    public void run() {
        try {
            // getJSONArray throws when the key is absent or not an array; that lands in the catch
            // below, so nothing is written or refreshed.
            JSONArray jsonArray = payload.getJSONArray("geofence");

            // log the size
            Logger.log(
                    Logger.LogLevel.INFO,
                    "NV-SIAA",
                    "Geo data count = " + jsonArray.length(),
                    0
            );

            // if any geofences present…
                if (jsonArray.length() > 0) {
                // build file name
                String filename = "nv_geofence_" + manager.accountId + ".txt";
                // write to disk
                boolean success = manager.fileWriter.writeFile(filename, jsonArray.toString());


                // if write succeeded → refresh geofences on the main thread
                if (success) {
                    // The refresh is queued on the main looper, not run on this task's thread, and
                    // only after writeFile returned true; with a false result no refresh is
                    // requested.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            SessionStore sdkManager =
                                    SessionStore.getInstance(manager.context);
                            // refresh the new geofences
                            sdkManager.refreshGeofences();
                        }
                    });
                }
            } else {
                Logger.log(
                        Logger.LogLevel.INFO,
                        "NV-SIAA",
                        "Geofence data not found..!",
                        2
                );
            }

        } catch (Exception e) {
            ErrorLogger.log("Error15 = ", e, Logger.LogLevel.ERROR, "NV-SIAA", 1);
        }
    }
}
