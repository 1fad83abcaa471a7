/*
 * Moves one row's image carousel forward by one, using the adapter-wide xImageIndex, and shows
 * that bitmap from the row's secondBitmapList.
 */
package com.welmetix.welmetix.center;

import android.graphics.Bitmap;
import android.view.View;

final class NextImageClickListener2 implements View.OnClickListener {
    final NotificationsListAdapter adapter;
    final int position;
    final NotificationsListAdapter.NotificationViewHolder holder;

    NextImageClickListener2(NotificationsListAdapter adapter, int position, NotificationsListAdapter.NotificationViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // xImageIndex is shared by every row of the adapter. With no images in this row nothing
        // happens.
        int rowImageCount = adapter.notifications.get(position).secondBitmapList.size();
        if (rowImageCount > 0) {
            adapter.xImageIndex++;
            // The index is clamped to the last image. For example, with 3 images and index 2, the
            // index goes to 3 and then back to 2. The same clamp catches a large index carried
            // over from a row with more images.
            if (adapter.xImageIndex >= rowImageCount - 1) {
                adapter.xImageIndex = rowImageCount - 1;
            }
            Bitmap xImageBitmap = adapter.notifications.get(position).secondBitmapList.get(adapter.xImageIndex);
            holder.carouselImage.setImageBitmap(xImageBitmap);
        }
    }
}
