/*
 * Handles a click on a row action using the adapter-wide tImageIndex. For index 0, 1 or 2 it takes
 * the matching entries of the row's thirdStringList and fourthStringList. It hands them, with the
 * index as text, to launchNotificationIntent.
 */
package com.welmetix.welmetix.center;

import android.view.View;

import com.welmetix.welmetix.internal.logs.Logger;

import logging.ErrorLogger;

final class PushActionClickListener implements View.OnClickListener {
    final NotificationsListAdapter adapter;
    final int position;

    PushActionClickListener(NotificationsListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        int i = adapter.tImageIndex;
        // Any other index, including a negative one, does nothing and logs nothing.
        if (i == 0) {
            // These reads sit outside the try, so an index past either list's size throws
            // IndexOutOfBoundsException out of onClick.
            String string2 = adapter.notifications.get(position).thirdStringList.get(0);
            String string3 = adapter.notifications.get(position).fourthStringList.get(0);
            try {
                // Errors inside the launch are logged and swallowed.
                NotificationsListAdapter.launchNotificationIntent(adapter, adapter.notifications, position, string2, string3, "0");
            } catch (Exception e19) {
                ErrorLogger.log("Error14 = ", e19, Logger.LogLevel.ERROR, "NV-NRCA", 0);
            }
        } else if (i == 1) {
            String string2 = adapter.notifications.get(position).thirdStringList.get(1);
            String string3 = adapter.notifications.get(position).fourthStringList.get(1);
            try {
                NotificationsListAdapter.launchNotificationIntent(adapter, adapter.notifications, position, string2, string3, "1");
            } catch (Exception e19) {
                ErrorLogger.log("Error15 = ", e19, Logger.LogLevel.ERROR, "NV-NRCA", 0);
            }
        } else if (i == 2) {
            String string2 = adapter.notifications.get(position).thirdStringList.get(2);
            String string3 = adapter.notifications.get(position).fourthStringList.get(2);
            try {
                NotificationsListAdapter.launchNotificationIntent(adapter, adapter.notifications, position, string2, string3, "2");
            } catch (Exception e19) {
                ErrorLogger.log("Error16 = ", e19, Logger.LogLevel.ERROR, "NV-NRCA", 0);
            }
        }
    }
}
