package com.welmetix.welmetix.center;

import callbacks.AdapterListener;

/**
 * Implements AdapterListener without overriding anything and only keeps the adapter reference.
 */
final class AdapterBinding implements AdapterListener {
    final NotificationsListAdapter adapter;

    AdapterBinding(NotificationsListAdapter adapter) {
        this.adapter = adapter;
    }
}
