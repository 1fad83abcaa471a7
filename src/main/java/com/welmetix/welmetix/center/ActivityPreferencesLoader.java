/*
 * Runs once the notification list screen's preferences are loaded. It copies the brand,
 * registration, device and user ids onto the activity. It then either starts a fetch of the
 * notification list or shows what is already held in the static list. Finally it queues pruning of
 * the stored clicked ids.
 */
package com.welmetix.welmetix.center;

import android.content.SharedPreferences;

import app.notifications.NotificationCenterFetcher;
import prefs.PreferenceLoader;
import session.SessionStore;

final class ActivityPreferencesLoader implements PreferenceLoader.PreferenceCallback {
    final NotificationsListActivity activity;

    ActivityPreferencesLoader(NotificationsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPreferencesLoaded(SharedPreferences p1) {
        activity.brandId = p1.getInt("bid", 0);
        activity.encryptedBrandId = p1.getString("bid_e", null);
        activity.registrationId = p1.getString("GCM_Registration_ID", "");
        activity.androidId = p1.getString("ANDROID_ID", "");
        activity.userId = p1.getString("userID", "");

        // The flag defaults to true, so a first load fetches. It is then written as false, so
        // later loads through this path use the cached static list instead of fetching again.
        boolean hitNotificationApi = p1.getBoolean("hitNotificationsApi", true);
        if (hitNotificationApi) {
            // A list already in memory is shown at once while the fetch runs. The callback
            // registered next as the static listener handles the fetched result.
            if (NotificationsListActivity.notificationsList != null && !NotificationsListActivity.notificationsList.isEmpty()) {
                NotificationsListActivity.showNotificationList(activity, activity.mainLayout);
            }
            NotificationsListActivity.listListener = new NotificationListLoadCallback(activity);
            NotificationCenterFetcher fetchNotificationCenter = new NotificationCenterFetcher(SessionStore.appContext, activity.brandId, activity.encryptedBrandId, activity.registrationId, activity.androidId, activity.userId);
            fetchNotificationCenter.activate();
            p1.edit().putBoolean("hitNotificationsApi", false).apply();
        } else {
            if (NotificationsListActivity.notificationsList != null && !NotificationsListActivity.notificationsList.isEmpty()) {
                NotificationsListActivity.showNotificationList(activity, activity.mainLayout);
            } else {
                // With nothing cached and no fetch, only the empty-state view is added.
                activity.mainLayout.addView(activity.createEmptyView());
            }
        }

        // Pruning runs after the branch above, against whatever the static list holds at that
        // moment.
        activity.preferenceLoader.load(new ClickedNidsPruner());
    }
}
