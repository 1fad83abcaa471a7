/*
 * Receives the bitmap loaded for a notification row's carousel image and either shows it or hides
 * the carousel.
 */
package com.welmetix.welmetix.center;

import android.graphics.Bitmap;
import android.view.View;

import app.callbacks.BitmapCallback;
import app.session.BitmapProcessor;

final class ImageLoadCallback implements BitmapCallback {
    final NotificationsListAdapter adapter;
    final NotificationsListAdapter.NotificationViewHolder holder;

    ImageLoadCallback(NotificationsListAdapter adapter, NotificationsListAdapter.NotificationViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        // A loaded bitmap is shown after passing through BitmapProcessor, while the unprocessed
        // bitmap is kept in details.iconBitmap. A null result hides both the image and its layout
        // with GONE, so neither takes space.
        if (bitmap != null) {
            holder.carouselImage.setImageBitmap(new BitmapProcessor(adapter.context).process(bitmap));
            holder.details.iconBitmap = bitmap;
        } else {
            holder.carouselImage.setVisibility(View.GONE);
            holder.carouselLayout.setVisibility(View.GONE);
        }
    }
}
