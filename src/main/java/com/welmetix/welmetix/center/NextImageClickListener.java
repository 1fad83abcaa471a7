/*
 * For one row that has images, moves the adapter's shared carousel index forward by one and shows
 * that row's bitmap at the new index. It makes the previous button visible and hides the next
 * button once the last image is reached.
 */
package com.welmetix.welmetix.center;

import android.graphics.Bitmap;
import android.view.View;

final class NextImageClickListener implements View.OnClickListener {
    final NotificationsListAdapter adapter;
    final NotificationsListAdapter.NotificationViewHolder holder;
    final int position;

    @Override
    public final void onClick(View v) {
        // tImageIndex is shared by every row of the adapter. With no images in this row nothing
        // happens.
        int rowImageCount = adapter.notifications.get(position).firstBitmapList.size();
        if (rowImageCount > 0) {
            adapter.tImageIndex++;
            // Clamps at the last image. With 3 images an index of 2 becomes 3, is set back to 2,
            // and the next button is hidden.
            if (adapter.tImageIndex >= rowImageCount - 1) {
                adapter.tImageIndex = rowImageCount - 1;
            }
            if (adapter.tImageIndex == rowImageCount - 1) {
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
