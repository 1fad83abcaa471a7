/*
 * Toggles the animation stored on a notification entry and swaps the visibility of that entry's
 * primary image to match.
 */
package com.welmetix.welmetix.center;

import android.view.View;

final class ExpandToggleClickListener implements View.OnClickListener {
    final NotificationsListAdapter adapter;
    final int position;

    ExpandToggleClickListener(NotificationsListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // While the animation runs, the primary image is hidden with INVISIBLE, which keeps its
        // layout space. Stopping the animation shows the image again.
        if (adapter.notifications.get(position).animation.isRunning()) {
            adapter.notifications.get(position).animation.stop();
            adapter.notifications.get(position).primaryImageView.setVisibility(View.VISIBLE);
        } else {
            adapter.notifications.get(position).animation.start();
            adapter.notifications.get(position).primaryImageView.setVisibility(View.INVISIBLE);
        }
    }
}
