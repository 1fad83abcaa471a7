/*
 * Tells the static list adapter that its data changed and redraws the static list view. Both must
 * be non-null, as checked before posting.
 */
package com.welmetix.welmetix.center;

final class RefreshListRunnable implements Runnable {
    @Override
    public void run() {
        NotificationsListActivity.listAdapter.notifyDataSetChanged();
        NotificationsListActivity.listView.invalidate();
    }
}
