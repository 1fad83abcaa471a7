/*
 * Preference callback that stores the fetcher's androidPushEnabled string under nvPushActive. The
 * field is read when the callback runs, not at construction, so the value stored is whatever the
 * field holds when preferences finish loading; errors are logged as Error11.
 */
package app.notifications;

import android.content.SharedPreferences;

import prefs.PreferenceLoader;
import logging.ErrorLogger;
import com.welmetix.welmetix.internal.logs.Logger;

final class PushActiveWriter implements PreferenceLoader.PreferenceCallback {
    final SettingsFetcher manager;

    PushActiveWriter(SettingsFetcher manager) {
        this.manager = manager;
    }

    @Override
    public void onPreferencesLoaded(SharedPreferences importantData) {
        try {
            importantData.edit()
                    .putString("nvPushActive",
                            manager.androidPushEnabled)
                    .apply();
        } catch (Exception e) {
            ErrorLogger.log("Error11 = ", e, Logger.LogLevel.ERROR, "NV-SIAA", 0);
        }
    }
}
