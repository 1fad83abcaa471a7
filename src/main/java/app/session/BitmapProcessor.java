/*
 * Scales a bitmap down to the display width, keeping its aspect ratio. Smaller images are returned
 * unchanged.
 */
package app.session;

import android.content.Context;
import android.graphics.Bitmap;

/** Fits a downloaded image to the screen width, keeping its proportions. */
public final class BitmapProcessor {
    final Context context;

    public BitmapProcessor(Context context) {
        this.context = context;
    }

    public Bitmap process(Bitmap bitmap) {
        if (bitmap == null) return null;
        int max = context.getResources().getDisplayMetrics().widthPixels;
        // A null bitmap gives null. Images already within the width, or a width reading of 0 or
        // less, come back as the same object.
        if (max <= 0 || bitmap.getWidth() <= max) return bitmap;
        // The height is scaled by integer math. For example, 2000x1000 on a 1080-pixel screen
        // gives 1080x540, and 5000x2 gives 1080x1 because Math.max keeps the height at least 1.
        return Bitmap.createScaledBitmap(bitmap, max, Math.max(1, bitmap.getHeight() * max / bitmap.getWidth()), true);
    }
}
