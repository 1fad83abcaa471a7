/*
 * Receives a fetched notification list. On the main looper it stores the list in
 * NotificationsListActivity's static list and shows it, or shows the empty view when the list is
 * null or empty. It then queues pruning of clicked ids and, when a list view and adapter exist, a
 * refresh.
 */
package com.welmetix.welmetix.center;

import android.os.Handler;

import java.util.ArrayList;

import callbacks.NotificationListListener;

final class NotificationListLoadCallback implements NotificationListListener {
    final NotificationsListActivity activity;

    NotificationListLoadCallback(NotificationsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onListLoaded(final ArrayList notifications) {
        if (notifications != null && !notifications.isEmpty()) {
            // Posting keeps the static list and view changes on the main looper's thread, whatever
            // thread calls this.
            new Handler(activity.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    NotificationsListActivity.notificationsList = notifications;
                    NotificationsListActivity.showNotificationList(activity, activity.mainLayout);
                }
            });
        } else {
            new Handler(activity.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // A null or empty result still replaces the static list. Old rows are removed
                    // before the empty view is added.
                    NotificationsListActivity.notificationsList = notifications;
                    activity.mainLayout.removeAllViews();
                    activity.mainLayout.addView(activity.createEmptyView());
                }
            });
        }

        // Pruning is requested here directly rather than inside the posted runnables, so it is not
        // ordered after the static list update.
        activity.preferenceLoader.load(new ClickedNidsPruner());
        // RefreshListRunnable is posted to the same looper after the runnable above, so it runs
        // once the new list is in place.
        if (NotificationsListActivity.listView != null && NotificationsListActivity.listAdapter != null) {
            new Handler(activity.getMainLooper()).post(new RefreshListRunnable());
        }
    }
}
