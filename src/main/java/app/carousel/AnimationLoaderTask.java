/*
 * Downloads the image URLs of one notification entry on a background thread, builds them into a
 * frame animation and plays it on the given image view. onPreExecute runs on the UI thread: it
 * reads the URL list and context and shows the spinner. doInBackground fetches, decodes and
 * processes each image and adds it as a frame. onPostExecute hides the spinner, starts the
 * animation and stores it on the entry. A click on the view then goes to AnimationToggleListener,
 * which reads that stored animation to pause or resume it.
 */
package app.carousel;

import app.session.BitmapProcessor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.welmetix.welmetix.center.NotificationsListDetails;
import com.welmetix.welmetix.internal.logs.Logger;
import com.welmetix.welmetix.internal.logs.Logger.LogLevel;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import session.SessionStore;
import device.DeviceInfo;

public final class AnimationLoaderTask extends AsyncTask {
    /**
     * Display time in milliseconds given to every frame added to the animation.
     */
    int frameDuration = 800;
    ImageView imageView;
    ProgressBar progressBar;
    ArrayList imageUrls;
    NotificationsListDetails details;
    private AnimationDrawable animation;
    private Context context;
    /**
     * Holds only the latest connection; each loop pass overwrites it.
     */
    HttpURLConnection connection = null;
    private int urlCount;

    public AnimationLoaderTask(ImageView imageView, ProgressBar progressBar, NotificationsListDetails notificationsListDetails) {
        this.imageView = imageView;
        this.progressBar = progressBar;
        this.details = notificationsListDetails;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        this.context = SessionStore.appContext;
        this.imageUrls = this.details.firstStringList;
        // The count is captured here on the UI thread, so the background loop uses this fixed
        // bound.
        this.urlCount = this.imageUrls.size();
        this.animation = new AnimationDrawable();
        if (this.progressBar != null) {
            // 0 is View.VISIBLE; the spinner stays up until onPostExecute sets it to 4
            // (INVISIBLE).
            this.progressBar.setVisibility(0);
        }
    }

    @Override
    protected final Object doInBackground(Object[] objArr) {
        for (int i = 0; i < this.urlCount; i++) {
            // Each URL string goes through DeviceInfo.buildUrl before a connection is opened.
            URL url = new DeviceInfo(this.context).buildUrl(this.imageUrls.get(i).toString());
            try {
                this.connection = (HttpURLConnection) url.openConnection();
                this.connection.connect();
                Bitmap bitmap = new BitmapProcessor(this.context).process(BitmapFactory.decodeStream(new BufferedInputStream(this.connection.getInputStream())));
                // An image that fails to decode or process is left out, so there can be fewer
                // frames than URLs; the frames keep the list's order.
                if (bitmap != null) {
                    this.animation.addFrame(new BitmapDrawable(bitmap), this.frameDuration);
                }
            } catch (IOException e) {
                // An IO failure skips only this URL; the loop goes on with the next one.
                Logger.log(LogLevel.ERROR, "NV-DG", "Error1 = " + e, 0);
            }
        }
        // This is the drawable created in onPreExecute, so it is returned even when it has no
        // frames.
        return this.animation;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        AnimationDrawable drawable = (AnimationDrawable) obj;
        super.onPostExecute(drawable);
        if (this.progressBar != null) {
            this.progressBar.setVisibility(4);
        }
        if (drawable != null) {
            this.imageView.setBackgroundDrawable(drawable);
            drawable.start();
            // The primary view is hidden while the animation plays; the toggle listener shows it
            // again when the animation is paused.
            this.details.primaryImageView.setVisibility(4);
            this.details.animation = new AnimationDrawable();
            // Stored on the shared entry because AnimationToggleListener reaches the animation
            // through this field, not through the task.
            this.details.animation = drawable;
        } else {
            this.details.secondaryImageView.setVisibility(4);
        }
        // The toggle listener is attached whichever branch ran above.
        this.imageView.setOnClickListener(new AnimationToggleListener(this));
    }
}
