/*
 * Preference callback that trims the stored pending-event queue to at most one entry, the first
 * event whose apiType is "settings". The queue is parsed from a JSON array string and scanned in
 * order. The key is then removed, and it is rewritten with just that event if one was found;
 * otherwise it stays removed.
 */
package app.notifications;

import android.content.SharedPreferences;

import prefs.PreferenceLoader;

import org.json.JSONArray;
import org.json.JSONObject;

final class PendingSettingsCleaner implements PreferenceLoader.PreferenceCallback {
    PendingSettingsCleaner(){}
    @Override
    public void onPreferencesLoaded(SharedPreferences importantData) {
        try {
            JSONArray settingsArray = null;

            // 1) pull & filter any existing pending events
            if (importantData.contains("nvPendingEventData")) {
                String raw = importantData.getString("nvPendingEventData", null);
                if (raw != null && !raw.isEmpty()) {
                    JSONArray pending = new JSONArray(raw);
                    if (pending.length() > 0) {
                        for (int i = 0; i < pending.length(); i++) {
                            JSONObject ev = pending.getJSONObject(i);
                            if (ev.length() > 0
                                    && ev.has("apiType")
                                    && !ev.getString("apiType").isEmpty()
                                    && ev.getString("apiType").equals("settings")) {
                                // The array is created only on a match, so its being non-null
                                // later marks that a settings event exists; break keeps just the
                                // first match.
                                settingsArray = new JSONArray();
                                settingsArray.put(ev);
                                break;
                            }
                        }
                    }
                }
            }

            // 2) remove all pending events
            importantData.edit()
                    .remove("nvPendingEventData")
                    .apply();

            // 3) if a “settings” event was found, re-save just that one
            if (settingsArray != null) {
                importantData.edit()
                        .putString("nvPendingEventData", String.valueOf(settingsArray))
                        .apply();
            }

        } catch (Exception e) {
            // Malformed JSON, or an element that is not an object, throws before the remove, so
            // such a queue is left unchanged.
            e.printStackTrace();
        }
    }
}
