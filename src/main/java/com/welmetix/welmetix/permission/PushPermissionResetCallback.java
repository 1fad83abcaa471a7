package com.welmetix.welmetix.permission;

import prefs.PreferenceLoader.PreferenceCallback;

import android.content.SharedPreferences;

/**
 * {@link PreferenceCallback} implementation used to reset the push permission popup shown state.
 *
 * <p>This callback sets the flag {@code nv_isPushPermissionPopupShown} to {@code false}.</p>
 */
final class PushPermissionResetCallback implements PreferenceCallback {

    /**
     * This is the same value the denial branch of onRequestPermissionsResult writes directly.
     */
    @Override
    public void onPreferencesLoaded(final SharedPreferences preferences) {
        preferences.edit().putBoolean("nv_isPushPermissionPopupShown", false).apply();
    }
}
