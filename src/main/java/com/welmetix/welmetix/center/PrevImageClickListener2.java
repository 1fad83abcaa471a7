/*
 * Moves one row's image carousel back by one, using the adapter-wide xImageIndex, and shows that
 * bitmap from the row's secondBitmapList.
 */
package com.welmetix.welmetix.center;

import android.graphics.Bitmap;
import android.view.View;

final class PrevImageClickListener2 implements View.OnClickListener {
    final NotificationsListAdapter adapter;
    final int position;
    final NotificationsListAdapter.NotificationViewHolder holder;

    PrevImageClickListener2(NotificationsListAdapter adapter, int position, NotificationsListAdapter.NotificationViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // xImageIndex is shared across rows. It stays inside 0 to this row's image count - 1.
        int rowImageCount = adapter.notifications.get(position).secondBitmapList.size();
        // A negative index or a row with no images leaves everything unchanged.
        if (adapter.xImageIndex >= 0 && rowImageCount > 0) {
            adapter.xImageIndex--;
            // An index still at or past this row's count after the decrement, carried over from a
            // longer row, is clamped to the last image. For example, index 5 in a 3-image row
            // becomes 4 and then 2.
            if (adapter.xImageIndex >= rowImageCount) {
                adapter.xImageIndex = rowImageCount - 1;
            }
            // Going back from 0 gives -1, which is reset to 0, so the first image is shown again.
            if(adapter.xImageIndex == -1) {
                adapter.xImageIndex = 0;
            }
            Bitmap xImageBitmap = adapter.notifications.get(position).secondBitmapList.get(adapter.xImageIndex);
            holder.carouselImage.setImageBitmap(xImageBitmap);
        }
    }
}
