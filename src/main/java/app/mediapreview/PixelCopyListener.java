/*
 * Turns a PixelCopy completion code into a bitmap callback. The target bitmap is passed on only
 * when the copy reports SUCCESS; any other code gives null, so callers must check for null.
 */
package app.mediapreview;

import android.graphics.Bitmap;
import android.view.PixelCopy;

import app.channels.CallbackF;

public final class PixelCopyListener implements PixelCopy.OnPixelCopyFinishedListener {
    public final CallbackF callback;
    public final Bitmap bitmap;

    @Override
    public void onPixelCopyFinished(int copyResult) {
        if (copyResult == PixelCopy.SUCCESS) {
            callback.onBitmapLoaded(bitmap);
        } else {
            callback.onBitmapLoaded(null);
        }
    }

    public PixelCopyListener(CallbackF callback, Bitmap bitmap) {
        this.callback = callback;
        this.bitmap = bitmap;
    }
}
