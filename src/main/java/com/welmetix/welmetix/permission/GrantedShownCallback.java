package com.welmetix.welmetix.permission;

import prefs.PreferenceLoader.PreferenceCallback;

import android.content.SharedPreferences;

/**
 * {@link PreferenceCallback} implementation called after push permission is successfully granted by the user.
 *
 * <p>This callback sets the flag {@code nv_isPushPermissionPopupShown} to {@code true}.</p>
 */
final class GrantedShownCallback implements PreferenceCallback {

    /**
     * This is the same write as AlreadyActiveShownCallback. Only the call site differs.
     */
    @Override
    public void onPreferencesLoaded(final SharedPreferences preferences) {
        preferences.edit().putBoolean("nv_isPushPermissionPopupShown", true).apply();
    }
}
