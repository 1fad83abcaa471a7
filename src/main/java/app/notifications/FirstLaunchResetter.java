/*
 * Preference callback that, once preferences are loaded, stores false under the first-launch flag
 * key so later reads see it cleared.
 */
package app.notifications;

import android.content.SharedPreferences;

import prefs.PreferenceLoader;

final class FirstLaunchResetter implements PreferenceLoader.PreferenceCallback {
    FirstLaunchResetter() {
    }

    @Override
    public void onPreferencesLoaded(SharedPreferences importantData) {
        importantData.edit()
                .putBoolean("nvSdkFirstLaunchStatus", false)
                .apply();
    }
}
