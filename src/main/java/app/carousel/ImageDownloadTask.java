/*
 * Fetches one image from the URL string given as the first execute argument, decodes it on a
 * background thread, and passes the bitmap to the callback on the UI thread.
 */
package app.carousel;

import logging.ErrorLogger;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.welmetix.welmetix.internal.logs.Logger.LogLevel;

import java.net.URL;

import app.callbacks.BitmapCallback;

public final class ImageDownloadTask extends AsyncTask {
    private BitmapCallback callback;
    private Bitmap bitmap;

    public ImageDownloadTask(BitmapCallback bitmapCallback) {
        this.callback = bitmapCallback;
    }

    @Override
    protected final Object doInBackground(Object[] objArr) {
        // The params must be a String array; only its first element, the URL, is read.
        String str = ((String[]) objArr)[0];
        try {
            this.bitmap = BitmapFactory.decodeStream(new URL(str).openStream());
        } catch (Exception e) {
            // Any failure is logged and leaves bitmap null, so the callback receives null.
            ErrorLogger.logError("Error1 = ", e, LogLevel.ERROR, "NV-BIT", 0);
        }
        publishProgress(new Void[0]);
        return this.bitmap;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        this.callback.onBitmapLoaded((Bitmap) obj);
    }
}
