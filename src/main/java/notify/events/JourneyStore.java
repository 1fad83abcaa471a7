package notify.events;

import prefs.PreferenceStore;

import logging.ErrorLogger;

import util.DateUtils;

import android.content.Context;

import com.welmetix.welmetix.internal.logs.Logger;
import com.welmetix.welmetix.internal.logs.Logger.LogLevel;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Manages persistent storage and retrieval of journey identifiers
 * along with their expiry timestamps.
 *
 * <p>This class stores journey data as a JSON array in preferences
 * and provides logic to:
 * <ul>
 *     <li>Add or update a journey entry</li>
 *     <li>Remove expired journeys</li>
 *     <li>Retrieve all valid journey IDs</li>
 * </ul>
 *
 * <p>Journey data format stored in preferences:
 * <pre>
 * [
 *   { "jid": 101, "jet": "yyyy-MM-dd HH:mm:ss" }
 * ]
 * </pre>
 */
public final class JourneyStore {
    PreferenceStore store;
    /**
     * Creates a new JourneyStore instance.
     *
     * @param context Application context used to initialize PreferenceStore.
     */
    public JourneyStore(Context context) {
        this.store = new PreferenceStore(context);
    }
    /**
     * Appends one {jid, jet} object to the given array in place and returns that same array. If
     * formatting or put fails, the error is reported and the array comes back without the new
     * entry.
     */
    private JSONArray appendEntry(Integer jid, String jet, JSONArray newJourneys) {
        try {
            String expiry = DateUtils.formatTime(jet);

            JSONObject entry = new JSONObject();
            entry.put("jid", jid);
            entry.put("jet", expiry);
            newJourneys.put(entry);

        } catch (Exception e) {
            // Failure is swallowed here, so the caller cannot tell whether the entry was added.
            ErrorLogger.report("Error3 = ", e, LogLevel.ERROR,  "NV-JPW", 1);
        }
        return newJourneys;
    }
    /**
     * Saves a new journey or updates the expiry time of an existing journey.
     *
     * <p>This method performs the following steps:
     * <ul>
     *     <li>Parses journey ID and expiry time</li>
     *     <li>Loads existing stored journeys</li>
     *     <li>Removes expired journeys automatically</li>
     *     <li>Ensures existing journey with same ID is replaced</li>
     *     <li>Re-stores the updated journey list</li>
     * </ul>
     *
     * @param journeyJson JSON string containing:
     * <pre>
     * {
     *   "journeyID": 101,
     *   "time": "yyyy-MM-dd HH:mm:ss"
     * }
     * </pre>
     */
    public final void storeJourney(String journeyJson) {
        try {
            // Null or empty input stores nothing and leaves the saved list as it was.
            if (journeyJson == null || journeyJson.isEmpty()) return;

            JSONArray newJourneys = new JSONArray();

            // Stored expiries must match this pattern to be parsed. The fixed English locale keeps
            // parsing independent of the device locale.
            DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

            try {
                JSONObject jsonObject = new JSONObject(journeyJson);
                // getString also accepts a numeric JSON value, so both 101 and "101" parse. A
                // non-integer such as "10.5" throws and is logged at the outer catch below.
                Integer jid = Integer.parseInt(jsonObject.getString("journeyID"));
                String jet = jsonObject.getString("time");

                // IDs of zero or below are rejected before storage is read.
                if (jid <= 0 || jet == null || jet.isEmpty()){
                    return;
                }

                // With no saved key yet, the list becomes just the new entry.
                if (store.getPrefs().contains("nv_journeyInfo")) {
                    try {
                        String nv_journeysString = store.getPrefs().getString(
                                "nv_journeyInfo",
                                ""
                        );

                        if (!nv_journeysString.isEmpty()) {
                            JSONArray existingJourneys = new JSONArray(nv_journeysString);

                            for (int i = 0; i < existingJourneys.length(); i++) {
                                JSONObject journeyObj = existingJourneys.getJSONObject(i);
                                Integer journeyId = journeyObj.getInt("jid");
                                String expiryTimeStr = journeyObj.getString("jet");

                                // An existing entry with the incoming ID is always skipped, so the
                                // entry appended afterwards replaces it. This keeps at most one
                                // entry per ID.
                                if (!jid.equals(journeyId)) {
                                    // The current time goes through the same pattern as stored
                                    // expiries, so both are compared at whole-second precision. A
                                    // parse failure here or on the expiry ends the loop at the
                                    // catch below, leaving only the entries kept so far.
                                    Date currentDate = inputFormat.parse(
                                            DateUtils.formatTime(null)
                                    );
                                    Date expiryTime = inputFormat.parse(
                                            expiryTimeStr
                                    );

                                    try {
                                        // Entries are kept when compareDates returns zero or more.
                                        // Expired ones are dropped from the rebuilt list, so they
                                        // are pruned on every store.
                                        if (DateUtils.compareDates(expiryTime, currentDate) >= 0) {
                                            JSONObject newJourney = new JSONObject();
                                            newJourney.put("jid", journeyId);
                                            newJourney.put("jet", expiryTimeStr);
                                            newJourneys.put(newJourney);
                                        }
                                        else {
                                            Logger.log(
                                                    LogLevel.INFO,
                                                    "NV-JPW",
                                                    "Found current date greater than the expiry date. " +
                                                            "So " + journeyId + " is removed from the stored list..",
                                                            2
                                            );
                                        }
                                    } catch (Exception e) {
                                        Logger.log(
                                                LogLevel.ERROR,
                                                "NV-JPW",
                                                "Error5 = " + e,
                                                0
                                        );
                                    }
                                }

                            }
                        }
                    } catch (Exception e) {
                        Logger.log(
                                LogLevel.ERROR,
                                "NV-JPW",
                                "Error4 = " + e,
                                1
                        );
                    }
                }
                // The new entry always goes after the surviving ones, also when the stored list is
                // empty or unreadable. For example, stored [101, 205] plus an incoming 101 saves
                // [205, 101].
                newJourneys = appendEntry(jid, jet, newJourneys);

                // An empty list is never written, so the previous saved value stays in place when
                // nothing is collected.
                if (newJourneys.length() != 0){
                    //Save updated list back to preferences
                    store.putString("nv_journeyInfo", newJourneys.toString());
                }
            } catch (Exception e) {
                Logger.log(
                        LogLevel.ERROR,
                        "NV-JPW",
                        "Error2 = " + e,
                        1
                );
            }
        } catch (Exception e) {
            ErrorLogger.report("Error1 = ", e, LogLevel.ERROR,  "NV-JPW", 1);
        }
    }
    /**
     * Retrieves all valid (non-expired) journey IDs from storage.
     *
     * <p>This method:
     * <ul>
     *     <li>Loads stored journey data</li>
     *     <li>Validates expiry dates against current time</li>
     *     <li>Ignores and logs expired journeys</li>
     *     <li>Returns a comma-separated string of valid journey IDs</li>
     * </ul>
     *
     * @return Comma-separated string of valid journey IDs,
     *         or null if no valid journeys exist.
     */
    public final StringBuilder getValidJourneyIds() {
        // Stays null until a valid ID is found, so callers get null rather than an empty builder.
        StringBuilder validJourneyIds = null;
        try {
            DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

            if (!store.getPrefs().contains("nv_journeyInfo")) {
                return null;
            }

            String nvJourneys = store.getPrefs().getString("nv_journeyInfo", "");

            if (nvJourneys == null || nvJourneys.isEmpty()) {
                return null;
            }

            JSONArray journeyArray = new JSONArray(nvJourneys);

            if (journeyArray.length() <= 0) {
                return null;
            }

            for (int i = 0; i < journeyArray.length(); i++) {

                JSONObject journeyObj = journeyArray.getJSONObject(i);

                Integer jid = journeyObj.getInt("jid");
                String jet = journeyObj.getString("jet");

                // Parse failures on this line or the next are outside the inner try. They end the
                // loop, and the IDs gathered before the bad entry are still returned.
                Date currentDate = inputFormat.parse(
                        DateUtils.formatTime(null)
                );

                Date expiryTime = inputFormat.parse(
                        jet
                );

                try {

                    // Expired entries are only logged here. Nothing is written back, so storage is
                    // pruned only by storeJourney.
                    if (DateUtils.compareDates(expiryTime, currentDate) >= 0) {

                        if (validJourneyIds == null) {
                            // IDs are joined with commas in stored order, for example "101,205".
                            validJourneyIds = new StringBuilder("" + jid);
                        } else {
                            validJourneyIds.append(",").append(jid);
                        }

                    }
                    else{
                        Logger.log(
                                LogLevel.INFO,
                                "NV-JPW",
                                "Found current date greater than the expiry date. " +
                                        "So " + jid + " is removed from the stored list..",
                                        2
                        );
                    }
                } catch (Exception e) {
                    Logger.log(
                            LogLevel.ERROR,
                            "NV-JPW",
                            "Error5 = " + e,
                            1
                    );
                }
            }
        } catch (Exception e) {
            ErrorLogger.report("Error6 = ", e, LogLevel.ERROR,  "NV-JPW", 1);

        }
        return validJourneyIds;
    }
}
