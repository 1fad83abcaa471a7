package com.welmetix.welmetix.permission;

import session.SessionStore;

import prefs.PreferenceLoader.PreferenceCallback;

import android.content.SharedPreferences;

import com.welmetix.welmetix.internal.logs.Logger;
import com.welmetix.welmetix.internal.logs.Logger.LogLevel;

/**
 * {@link PreferenceCallback} implementation used to track the number of times a push permission popup
 * has been shown within the current session.
 *
 * <p>This callback:</p>
 * <ul>
 *     <li>Increments the overall session count for the popup if this is the first time it's shown in this session</li>
 *     <li>Increments the in-session count for tracking popup display state within the current session</li>
 *     <li>Updates the static session flag</li>
 * </ul>
 */
final class SessionCountCallback implements PreferenceCallback {

    /**
     * With an in-session count of 0, the session count rises by one (stored 0 becomes 1, stored 3
     * becomes 4) and the in-session count becomes 1. A second call in the same session only raises
     * the in-session count to 2.
     */
    @Override
    public void onPreferencesLoaded(final SharedPreferences preferences) {
        int inSessionCount;

        if ((inSessionCount = preferences.getInt("nv_pushPermPopupCountInSession", 0)) == 0) {
            int sessionCount = preferences.getInt("nv_pushPermissionPopupCount", 0);
            // Both branches yield the stored value plus one.
            sessionCount = sessionCount == 0 ? 1 : ++sessionCount;

            Logger.log(LogLevel.DEBUG,
                    "NV-PPA",
                    "Push Permission Popup's Session Count => " + sessionCount,
                    0
            );

            preferences.edit().putInt("nv_pushPermissionPopupCount", sessionCount).apply();
        }

        ++inSessionCount;
        preferences.edit().putInt("nv_pushPermPopupCountInSession", inSessionCount).apply();

        // This flag is set on every call, not only on the first call in a session.
        SessionStore.pushPermissionPopupLaunched = true;
    }
}
