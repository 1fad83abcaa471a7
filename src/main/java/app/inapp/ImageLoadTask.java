/*
 * Loads a banner image and hands it to the UI thread. It builds the request URL from the image
 * address with DeviceInfo, fetches a bitmap with BitmapFetcher, wraps it in a BitmapDrawable and
 * posts a BackgroundSetter to the main looper. A failure at any step is logged and nothing is
 * posted, so the callback is not invoked.
 */
package app.inapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.session.BitmapFetcher;
import device.DeviceInfo;
import logging.ErrorLogger;
import com.welmetix.welmetix.internal.logs.Logger;

import java.net.URL;
import java.util.Objects;

public final class ImageLoadTask implements Runnable {
    public final InAppBanner controller;
    public final Context context;
    public final String imageUrl;
    public final ImageView imageView;
    public final InAppBanner.BannerCallback callback;
    public final View parentView;
    public final LinearLayout layout;

    public ImageLoadTask(InAppBanner controller, Context context, String imageUrl, ImageView imageView, InAppBanner.BannerCallback callback, View parentView, LinearLayout layout) {
        this.controller = controller;
        this.context = context;
        this.imageUrl = imageUrl;
        this.imageView = imageView;
        this.callback = callback;
        this.parentView = parentView;
        this.layout = layout;
    }

    @Override
    public final void run() {
        InAppBanner controller = this.controller;
        Context context = this.context;
        String imageUrl = this.imageUrl;
        ImageView imageView = this.imageView;
        InAppBanner.BannerCallback callback = this.callback;
        View parentView = this.parentView;
        LinearLayout layout = this.layout;
        // A null controller throws NullPointerException here, outside the try, so that failure is
        // not logged.
        Objects.requireNonNull(controller);
        try {
            URL url = new DeviceInfo(context).buildUrl(imageUrl);
            Bitmap bitmap = new BitmapFetcher(context, url).fetch();
            BitmapDrawable background = new BitmapDrawable(context.getResources(), bitmap);
            // A null bitmap means there is nothing to show, so nothing is posted and the callback
            // does not run.
            if (bitmap != null) {
                // Android views may only be changed on the main thread, hence the Handler on the
                // context's main looper.
                new Handler(context.getMainLooper()).post(new BackgroundSetter(imageView, background, callback, parentView, layout));
            }
        } catch (Exception e) {
            ErrorLogger.log("Error6 = ", e, Logger.LogLevel.ERROR, "NV-PL", 0);
        }
    }
}
