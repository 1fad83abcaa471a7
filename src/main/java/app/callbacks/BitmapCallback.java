/*
 * Single-method hook, so a lambda can take the loaded image.
 */
package app.callbacks;

import android.graphics.Bitmap;

/** Receives a downloaded image. */
public interface BitmapCallback {
    void onBitmapLoaded(Bitmap bitmap);
}
