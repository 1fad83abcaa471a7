/*
 * Holds the notifications adapter as a ClickCallback and defines no methods of its own.
 */
package com.welmetix.welmetix.center;

import app.callbacks.ClickCallback;

final class AdapterBinding implements ClickCallback {
    final NotificationsListAdapter adapter;

    AdapterBinding(NotificationsListAdapter adapter) {
        this.adapter = adapter;
    }
}
