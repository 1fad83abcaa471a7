/*
 * Queues JSON records in an encrypted preference entry under the key "nvPendingUserData" and later
 * replays them as user requests. addPendingData appends one record to the stored JSON array.
 * flushPendingData runs only once the session is initialized and the feature is not disabled in
 * SdkConfig; it sends each "nv_user" record through PendingUserRequest and empties the queue. Both
 * methods reach the preferences only through EventStore.withPreferences callbacks and write back
 * through EventStore's save and clear methods, so the stored array is the only state they share.
 */
package analytics.notify;

import session.SessionStore;

import storage.EventStore;

import config.SdkConfig;

import user.PendingUserRequest;

import logging.ErrorLogger;

import com.welmetix.welmetix.internal.logs.Logger;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.security.crypto.EncryptedSharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PendingDataStore {
    Context context;
    /**
     * Gives access to the encrypted preferences and performs every write of the queued array.
     */
    EventStore securePrefs;

    public PendingDataStore(Context context) {
        this.context = context;
        securePrefs = new EventStore(context);
    }

    /**
     * Synchronized so two appends on one instance cannot read the same array and overwrite each
     * other's record; flushPendingData does not take this lock.
     */
    public final synchronized void addPendingData(JSONObject values) {
        try {
            securePrefs.withPreferences(new EventStore.UserDataCallback() {
                @Override
                public void onPreferencesReady(SharedPreferences sharedPreferences) {
                    try {
                        // The callback is expected to deliver EncryptedSharedPreferences; any
                        // other type throws here and is only printed, so the record is lost.
                        EncryptedSharedPreferences encryptedPreferences = (EncryptedSharedPreferences) sharedPreferences;
                        boolean flag = true;

                        // Check for existing pending data
                        if (encryptedPreferences.contains("nvPendingUserData")) {
                            String nvPendingUserData = encryptedPreferences.getString("nvPendingUserData", null);
                            // Stored text that does not parse as a JSON array throws and is
                            // printed, leaving the stored value unchanged and the new record
                            // unsaved.
                            JSONArray pendingUserData = new JSONArray(nvPendingUserData);

                            // An empty stored array falls through to the flag branch, which writes
                            // a fresh one-element array, so the outcome matches the non-empty
                            // case.
                            if (pendingUserData.length() > 0) {
                                pendingUserData.put(values);
                                flag = false;
                                securePrefs.savePendingUserData(String.valueOf(pendingUserData));
                            }
                        }

                        // If no existing data, create a new array with the new data
                        if (flag) {
                            JSONArray newPendingUserData = new JSONArray();
                            newPendingUserData.put(values);
                            securePrefs.savePendingUserData(String.valueOf(newPendingUserData));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Exception error) {
                    error.printStackTrace();
                }
            });
        } catch (Exception e) {
            // Only failures raised while starting withPreferences reach this log; errors inside
            // the callback are printed by the callback instead.
            Logger.log(Logger.LogLevel.ERROR, "NV-UT", "Error8 = " + e, 0);
        }
    }

    public final void flushPendingData() {
        // When this returns true the queue is left untouched and nothing is sent.
        boolean isBlockPUE = new SdkConfig(context).isPueDisabled();
        Logger.log(Logger.LogLevel.INFO, "NV-UT", "welmetix_disable_pue = " + isBlockPUE, 1);
        if (!isBlockPUE) {
            try {

                // Before the session is initialized nothing is read or removed, so records wait
                // for a later flush.
                if (SessionStore.isInitialized) {
                    securePrefs.withPreferences(new EventStore.UserDataCallback() {
                        @Override
                        public void onPreferencesReady(SharedPreferences sharedPreferences) {
                            try {
                                EncryptedSharedPreferences encryptedPreferences = (EncryptedSharedPreferences) sharedPreferences;
                                if (encryptedPreferences.contains("nvPendingUserData")) {
                                    String nvPendingUserData = encryptedPreferences.getString("nvPendingUserData", null);

                                    // A null or empty stored string is skipped rather than parsed.
                                    boolean isValid = nvPendingUserData != null && !nvPendingUserData.isEmpty();

                                    if (isValid) {
                                        JSONArray currUserDataString = new JSONArray(nvPendingUserData);
                                        Logger.log(Logger.LogLevel.INFO, "NV-UT", "Pending User(s) List :: " + currUserDataString, 1);

                                        if (currUserDataString.length() > 0) {
                                                // Walk backwards so removing entries keeps the remaining indexes valid
                                                for (int i = currUserDataString.length() - 1; i >= 0; i--) {
                                                    // A non-object entry throws here; the catch below
                                                    // then skips both the clear and the save, so the
                                                    // whole stored array stays as it was.
                                                    JSONObject currUserData = currUserDataString.getJSONObject(i);
                                                    if (currUserData.length() > 0 && currUserData.has("apiType")) {
                                                        String apiType = currUserData.getString("apiType");
                                                        // Entries with another apiType, or with none, are
                                                        // removed below without being sent.
                                                        if (!apiType.isEmpty() && apiType.equals("nv_user")) {
                                                            // A missing userID or params is sent as an empty
                                                            // string.
                                                            String userID = currUserData.has("userID") ? currUserData.getString("userID") : "";
                                                            String params = "";
                                                            if (currUserData.has("params")) {
                                                                params = currUserData.getString("params");
                                                            }
                                                            // Because the walk runs backwards, records are sent
                                                            // newest first: for a stored [A, B, C] the requests
                                                            // go out as C, B, A.
                                                            PendingUserRequest pfu = new PendingUserRequest(context, userID, params);
                                                            pfu.execute();
                                                        }
                                                    }
                                                    // Every entry is removed whether or not it was sent,
                                                    // so after a full pass the array is empty and the
                                                    // branch below clears the key.
                                                    currUserDataString.remove(i);
                                                }

                                                Logger.log(Logger.LogLevel.INFO, "NV-UT", "Pending User(s) List ::: " + currUserDataString, 1);
                                                if (currUserDataString.length() == 0) {
                                                    securePrefs.clearPendingUserData();
                                                } else {
                                                    securePrefs.savePendingUserData(String.valueOf(currUserDataString));
                                                }

                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Exception error) {
                            error.printStackTrace();
                        }
                    });

                }
            } catch (Exception e) {
                ErrorLogger.log("Error11 = ", e, Logger.LogLevel.ERROR, "NV-UT", 0);
            }
        }

    }
}
