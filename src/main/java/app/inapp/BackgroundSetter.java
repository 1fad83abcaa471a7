/*
 * Sets a loaded drawable as an image view's background and then, when a callback is given, has it
 * replace content with the stored view in the layout. ImageLoadTask posts this runnable to the
 * main looper, so these view changes run on the UI thread.
 */
package app.inapp;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public final class BackgroundSetter implements Runnable {
    public final ImageView imageView;
    public final Drawable drawable;
    public final InAppBanner.BannerCallback callback;
    public final View view;
    public final LinearLayout layout;

    public BackgroundSetter(ImageView imageView, Drawable drawable, InAppBanner.BannerCallback callback, View view, LinearLayout layout) {
        this.imageView = imageView;
        this.drawable = drawable;
        this.callback = callback;
        this.view = view;
        this.layout = layout;
    }

    @Override
    public final void run() {
        View imageView = this.imageView;
        Drawable drawable = this.drawable;
        InAppBanner.BannerCallback callback = this.callback;
        View view = this.view;
        LinearLayout layout = this.layout;
        imageView.setBackground(drawable);
        // The callback is cast to ContentReplacer, so a non-null callback must implement that type
        // or a ClassCastException is thrown.
        if (callback != null) {
            ((InAppBanner.ContentReplacer) callback).replaceContent(view, layout);
        }
    }
}
