/*
 * For one row that has images, moves the adapter's shared carousel index back by one and shows
 * that row's bitmap at the new index. It makes the next button visible and hides the previous
 * button on the first image.
 */
package com.welmetix.welmetix.center;

import android.graphics.Bitmap;
import android.view.View;

final class PrevImageClickListener implements View.OnClickListener {
    final NotificationsListAdapter adapter;
    final NotificationsListAdapter.NotificationViewHolder holder;
    final int position;

    @Override
    public final void onClick(View v) {
        int rowImageCount = adapter.notifications.get(position).firstBitmapList.size();
        if (adapter.tImageIndex >= 0 && rowImageCount > 0) {
            holder.nextButton.setVisibility(View.VISIBLE);
            adapter.tImageIndex--;
            // The index is shared across rows, so it may exceed this row's images. With 2 images
            // and an index of 5, the decrement gives 4, which is clamped to 1.
            if (adapter.tImageIndex >= rowImageCount) {
                adapter.tImageIndex = rowImageCount - 1;
            }
            // An index at 0 drops to -1 and is reset to 0, so the first image stays shown.
            if (adapter.tImageIndex == -1) {
                adapter.tImageIndex = 0;
            }
            if (adapter.tImageIndex == 0) {
                holder.prevButton.setVisibility(View.INVISIBLE);
            }
            Bitmap bmaptmp = adapter.notifications.get(position).firstBitmapList.get(adapter.tImageIndex);
            holder.carouselImage.setImageBitmap(bmaptmp);
        }
    }

    PrevImageClickListener(NotificationsListAdapter adapter, NotificationsListAdapter.NotificationViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }
}
