/*
 * Rewrites the stored JSON array of clicked notification ids under nv_clicked_nid_in_center
 * against the static NotificationsListActivity.notificationsList. Both the preferences loader and
 * the list load callback queue it after the list is shown or replaced.
 */
package com.welmetix.welmetix.center;

import android.content.SharedPreferences;

import org.json.JSONArray;

import com.welmetix.welmetix.internal.logs.Logger;

import logging.ErrorLogger;
import prefs.PreferenceLoader;

// Keeps only the clicked nids that still belong to the current notification list
final class ClickedNidsPruner implements PreferenceLoader.PreferenceCallback {
    @Override
    public void onPreferencesLoaded(SharedPreferences preferences) {
        try {
            // Survivors are collected in list order, not in their stored order.
            JSONArray finNidJson = new JSONArray();
            if (preferences.contains("nv_clicked_nid_in_center")) {
                String sNidValue = null;
                String sArray = preferences.getString("nv_clicked_nid_in_center", null);
                if (sArray != null) {
                    if (!sArray.isEmpty()) {
                        JSONArray nidsclicked = new JSONArray(sArray);
                        if (nidsclicked.length() > 0) {
                            // A null static list throws here. The catch below then skips the
                            // removal, so the stored ids stay as they were.
                            if (NotificationsListActivity.notificationsList.size() > 0) {
                                // Each list entry is checked once, so an id shared by two list
                                // entries is written twice.
                                for (int i = 0; i < NotificationsListActivity.notificationsList.size(); i++) {
                                    String nid = NotificationsListActivity.notificationsList.get(i).nidValue;
                                    boolean isPresent = false;
                                    // This is a linear search, so the cost grows as list size
                                    // times stored count. On a match, sNidValue holds the matched
                                    // id.
                                    for (int j = 0; j < nidsclicked.length(); j++) {
                                        sNidValue = nidsclicked.getString(j);
                                        if (nid.equals(sNidValue)) {
                                            isPresent = true;
                                            break;
                                        }
                                    }
                                    if (isPresent) {
                                        // An empty id is never kept.
                                        if (!sNidValue.isEmpty()) {
                                            finNidJson.put(sNidValue);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The key is removed first and then rewritten only if something survived. A missing,
            // empty or fully pruned key therefore ends up absent rather than holding an empty
            // array. For example, stored [a,b,c] with list ids b and d leaves [b].
            preferences.edit().remove("nv_clicked_nid_in_center").apply();
            if (finNidJson.length() > 0) {
                preferences.edit().putString("nv_clicked_nid_in_center", String.valueOf(finNidJson)).apply();
            }
        } catch (Exception e) {
            ErrorLogger.log("Error12 = ", e, Logger.LogLevel.ERROR, "NV-NLA", 1);
        }
    }
}
