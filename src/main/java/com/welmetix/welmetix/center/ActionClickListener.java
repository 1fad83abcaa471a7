/*
 * Handles a click on an action of one notification row. It reads the adapter-wide xImageIndex and
 * picks the entries at that index from the row's sixthStringList and seventhStringList. It then
 * passes them, with the index as text, to NotificationsListAdapter.launchNotificationIntent.
 */
package com.welmetix.welmetix.center;

import android.view.View;

import com.welmetix.welmetix.internal.logs.Logger;

import logging.ErrorLogger;

final class ActionClickListener implements View.OnClickListener {
    final NotificationsListAdapter adapter;
    final int position;

    ActionClickListener(NotificationsListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        int i = adapter.xImageIndex;
        // An index at or past the size of sixthStringList becomes -1 so that it falls to the
        // wrong-index branch. For example, with two entries and xImageIndex 2, nothing is launched
        // and an error line is logged.
        if (i >= adapter.notifications.get(position).sixthStringList.size()) i = -1;
        // Only indexes 0, 1 and 2 are handled. Each branch reads both lists at the same index and
        // passes that index as the last argument.
        if (i == 0) {
            String string2 = adapter.notifications.get(position).sixthStringList.get(0);
            String string3 = adapter.notifications.get(position).seventhStringList.get(0);
            try {
                // A failure inside the launch is logged and the click is otherwise dropped.
                NotificationsListAdapter.launchNotificationIntent(adapter, adapter.notifications, position, string2, string3, "0");
            } catch (Exception e17) {
                ErrorLogger.log("Error9 = ", e17, Logger.LogLevel.ERROR, "NV-NRCA", 0);
            }
        } else if (i == 1) {
            String string2 = adapter.notifications.get(position).sixthStringList.get(1);
            String string3 = adapter.notifications.get(position).seventhStringList.get(1);
            try {
                NotificationsListAdapter.launchNotificationIntent(adapter, adapter.notifications, position, string2, string3, "1");
            } catch (Exception e17) {
                ErrorLogger.log("Error10 = ", e17, Logger.LogLevel.ERROR, "NV-NRCA", 0);
            }
        } else if (i == 2) {
            String string2 = adapter.notifications.get(position).sixthStringList.get(2);
            String string3 = adapter.notifications.get(position).seventhStringList.get(2);
            try {
                NotificationsListAdapter.launchNotificationIntent(adapter, adapter.notifications, position, string2, string3, "2");
            } catch (Exception e17) {
                ErrorLogger.log("Error10 = ", e17, Logger.LogLevel.ERROR, "NV-NRCA", 0);
            }
        } else {
            // This branch is also reached by any negative index.
            Logger.d(Logger.LogLevel.ERROR, "NV-NRCA", "Found Wrong Index", 2);
        }
    }
}
