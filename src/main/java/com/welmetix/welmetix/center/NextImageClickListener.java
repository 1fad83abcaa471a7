package com.welmetix.welmetix.center;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Advances the carousel in row `position`. tImageIndex and tImageCount live on the adapter, so all
 * rows share them.
 */
final class NextImageClickListener implements View.OnClickListener {
    final NotificationsListAdapter adapter;
    final NotificationsListAdapter.NotificationViewHolder holder;
    final int position;

    @Override
    public final void onClick(View v) {
        if (adapter.tImageIndex < adapter.tImageCount) {
            adapter.tImageIndex++;
            // The index is clamped to the last image. For example, with a count of 3, index 1
            // becomes 2, the last image, and the next button is hidden.
            if (adapter.tImageIndex >= adapter.tImageCount - 1) {
                adapter.tImageIndex = adapter.tImageCount - 1;
            }
            if (adapter.tImageIndex == adapter.tImageCount - 1) {
                holder.nextButton.setVisibility(View.INVISIBLE);
            }
            holder.prevButton.setVisibility(View.VISIBLE);
            Bitmap bmaptmp = adapter.notifications.get(position).firstBitmapList.get(adapter.tImageIndex);
            holder.carouselImage.setImageBitmap(bmaptmp);
        }
    }

    NextImageClickListener(NotificationsListAdapter adapter, NotificationsListAdapter.NotificationViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }
}
