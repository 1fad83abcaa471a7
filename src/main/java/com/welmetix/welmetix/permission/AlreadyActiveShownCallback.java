package com.welmetix.welmetix.permission;

import prefs.PreferenceLoader.PreferenceCallback;

import android.content.SharedPreferences;

/**
 * {@link PreferenceCallback} implementation called when push permission is already active on the device.
 *
 * <p>This callback marks the push permission popup as shown ({@code true}) in the shared preferences.</p>
 */
final class AlreadyActiveShownCallback implements PreferenceCallback {
    /**
     * This writes the same flag value as GrantedShownCallback, so a later read cannot tell an
     * already-active device from a fresh grant.
     */
    @Override
    public void onPreferencesLoaded(final SharedPreferences preferences) {
        preferences.edit().putBoolean("nv_isPushPermissionPopupShown", true).apply();
    }
}
