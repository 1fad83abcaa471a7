/*
 * Keeps a JSON array of viewed push ids, each with the time it was stored, in preferences under
 * nv_viewed_push_nid_list. recordViewedNid prunes entries older than 28 days, drops an older entry
 * with the same id and appends a fresh one. checkViewedInCenter matches the stored ids against the
 * ids in the notification center list and against a second stored array, nv_viewed_nid_in_center.
 * It then hands the ids still to be marked to a callback.
 */
package com.welmetix.welmetix.center;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import com.welmetix.welmetix.internal.logs.Logger;

import util.DateUtils;
import logging.ErrorLogger;
import prefs.PreferenceStore;

public final class ViewedPushStore {
    PreferenceStore prefs;

    public ViewedPushStore(Context context) {
        prefs = new PreferenceStore(context);
    }

    /**
     * Synchronized on the instance, so two calls through one store do not interleave their read,
     * change and write of the list; separate instances are not ordered against each other. The
     * three steps run in sequence, and each step re-reads or reuses what the previous one saved.
     */
    public final synchronized void recordViewedNid(String payloadNid) {
        // Clear stored entries that are older than 28 days
        try {
            if (prefs.getPreferences().contains("nv_viewed_push_nid_list")) {
                String entriesLocally = prefs.getPreferences().getString("nv_viewed_push_nid_list", null);
                if (entriesLocally != null && !entriesLocally.isEmpty()) {
                    JSONArray entriesList = new JSONArray(entriesLocally);
                    if (entriesList.length() > 0) {
                        // Iterates backwards so that remove(i) never shifts an entry still to be
                        // visited. toDays truncates, so an entry 28 days and 23 hours old counts
                        // as 28 and stays, while one 29 days old is removed.
                        for (int i = entriesList.length() - 1; i >= 0; i--) {
                            String storeTime = entriesList.getJSONObject(i).getString("store_time");
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                            Date then = simpleDateFormat.parse(storeTime);
                            // The current time is parsed with the same pattern as the stored
                            // times, which is the format written into store_time below. An entry
                            // that fails to parse throws, and the pruned list is then not saved.
                            Date now = simpleDateFormat.parse(DateUtils.getCurrentTime());
                            long diff = 0;
                            if (now != null && then != null) {
                                diff = now.getTime() - then.getTime();
                            }
                            long daysDiff = TimeUnit.MILLISECONDS.toDays(diff);
                            if (daysDiff > 28) {
                                entriesList.remove(i);
                            }
                        }
                        prefs.putString("nv_viewed_push_nid_list", String.valueOf(entriesList));
                    }
                }
            }
        } catch (Exception e) {
            Logger.log(Logger.LogLevel.ERROR, "NV-PA", "Error4 = " + e, 1);
        }
        // Replace the old entry with same nid with the new one
        JSONArray entriesListJson = null;
        try {
            // Reads the list again so that it sees the pruned version just saved. The break
            // removes only the first entry with a matching nid; since every call removes before it
            // appends, each nid normally appears once.
            if (prefs.getPreferences().contains("nv_viewed_push_nid_list")) {
                String entriesListLocal = prefs.getPreferences().getString("nv_viewed_push_nid_list", null);
                if (entriesListLocal != null && !entriesListLocal.isEmpty()) {
                    entriesListJson = new JSONArray(entriesListLocal);
                    if (entriesListJson.length() > 0) {
                        for (int j = 0; j < entriesListJson.length(); j++) {
                            String nidInStore = entriesListJson.getJSONObject(j).getString("nid");
                            if (nidInStore.equals(payloadNid)) {
                                entriesListJson.remove(j);
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.log(Logger.LogLevel.ERROR, "NV-PA", "Error2 = " + e, 1);
        }
        try {
            // If nothing was stored, or the stored string could not be parsed, the list starts
            // empty and the save replaces the stored data with only this entry.
            if (entriesListJson == null) {
                entriesListJson = new JSONArray();
            }
            JSONObject currentEntry = new JSONObject();
            currentEntry.put("nid", payloadNid);
            currentEntry.put("store_time", DateUtils.getCurrentTime());
            // Appending keeps the array in the order ids were recorded, newest last.
            entriesListJson.put(currentEntry);
            prefs.putString("nv_viewed_push_nid_list", String.valueOf(entriesListJson));
        } catch (Exception e) {
            Logger.log(Logger.LogLevel.ERROR, "NV-PA", "Error3 = " + e, 1);
        }
    }

    /**
     * Receives the ids to mark as viewed, or null when no stored list exists, the list is empty,
     * or reading it failed.
     */
    public interface ViewedNidsCallback {
        void onViewedNids(ArrayList<String> nidList);
    }

    /**
     * Static, so each call to checkViewedInCenter on any instance replaces the callback for all
     * instances.
     */
    static ViewedNidsCallback callback;

    /**
     * The callback runs synchronously on the calling thread, and ids are matched against nidValue.
     * Example: stored ids A, B and C, a center list with A and C, and nv_viewed_nid_in_center
     * holding A gives [C]. With that second array absent or empty, it gives [A, C].
     */
    public final void checkViewedInCenter(ArrayList<NotificationsListDetails> listDetails, ViewedNidsCallback viewedNidsCallback) {
        callback = viewedNidsCallback;
        boolean needReplace = false;
        try {
            if (prefs.getPreferences().contains("nv_viewed_push_nid_list")) {
                String entriesLocally = prefs.getPreferences().getString("nv_viewed_push_nid_list", null);
                if (entriesLocally != null && !entriesLocally.isEmpty()) {
                    JSONArray entriesList = new JSONArray(entriesLocally);
                    if (entriesList.length() > 0) {
                        // Entries are present in storage
                        ArrayList<String> viewedNids = new ArrayList<>();
                        JSONArray nidsViewed = null;
                        if (prefs.getPreferences().contains("nv_viewed_nid_in_center")) {
                            String viewedNIds = prefs.getPreferences().getString("nv_viewed_nid_in_center", null);
                            if (viewedNIds != null && !viewedNIds.isEmpty()) {
                                nidsViewed = new JSONArray(viewedNIds);
                            }
                        }
                        // Starts true and turns false for good as soon as the viewed array is
                        // found non-empty, so it depends only on that array, not on the current
                        // entry.
                        boolean filterThem = true;
                        for (int i = 0; i < entriesList.length(); i++) {
                            String nidInStore = entriesList.getJSONObject(i).getString("nid");
                            boolean isNidInCenterList = false;
                            for (int j = 0; j < listDetails.size(); j++) {
                                if (nidInStore.equals(listDetails.get(j).nidValue)) {
                                    isNidInCenterList = true;
                                    break;
                                }
                            }
                            if (isNidInCenterList) {
                                // Present in center list. So check if viewed already in the center
                                if (nidsViewed != null) {
                                    if (nidsViewed.length() > 0) {
                                        filterThem = false;
                                    }
                                }
                                if (filterThem) {
                                    // Nothing is viewed in the center list yet, so mark this one as viewed
                                    viewedNids.add(nidInStore);
                                } else {
                                    // Check if this particular id is viewed already
                                    boolean canMarkThisOne = true;
                                    for (int k = 0; k < nidsViewed.length(); k++) {
                                        String notifyStr = nidsViewed.getString(k);
                                        if (nidInStore.equals(notifyStr)) {
                                            canMarkThisOne = false;
                                            break;
                                        }
                                    }
                                    // If viewed center list already has this id, don't do anything, as it is already marked as viewed
                                    if (canMarkThisOne) {
                                        viewedNids.add(nidInStore);
                                    }
                                }
                            }
                        }
                        try {
                            callback.onViewedNids(viewedNids);
                        } catch (Exception e) {
                            // A failing callback is only logged; no null result follows
                            ErrorLogger.logError("Error1 = ", e, Logger.LogLevel.ERROR, "NV-PA", 1);
                        }
                    } else {
                        needReplace = true;
                    }
                } else {
                    needReplace = true;
                }
            } else {
                needReplace = true;
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error1 = ", e, Logger.LogLevel.ERROR, "NV-PA", 1);
            // Any failure in reading or parsing before the callback ran leads to the null callback
            // below.
            needReplace = true;
        }
        if (needReplace) {
            callback.onViewedNids(null);
        }
    }
}
