/*
 * Captures the activity's screen as a bitmap and passes it to the callback. On API 26 and later,
 * PixelCopy copies the root view's rectangle from the activity window, or from the dialog's window
 * when a native dialog fragment is showing. That result arrives later on the main thread through
 * PixelCopyListener. Older versions copy the root view's drawing cache and call back before
 * returning.
 */
package app.mediapreview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import app.channels.CallbackF;

/**
 * Default implementation of {@link ScreenshotCapturer}.
 */
public final class ScreenshotCapturerImpl implements ScreenshotCapturer {

    @Override
    public void captureScreenshot(final Activity activity, final CallbackF callback) {

        DialogFragment dialog = ElementInspector.findNativeDialog();
        View rootView = activity.getWindow().getDecorView().findViewById(android.R.id.content).getRootView();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Bitmap bitmap = Bitmap.createBitmap(rootView.getWidth(), rootView.getHeight(), Bitmap.Config.ARGB_8888);
            int[] location = new int[2];
            rootView.getLocationInWindow(location);

            Window window = activity.getWindow();

            if (dialog != null && dialog.getDialog() != null && dialog.getDialog().getWindow() != null) {
                window = dialog.getDialog().getWindow(); // Take screenshot of the dialog's window
            }

            // The rectangle is in window coordinates; for example, a 1080×2340 root at (0, 0)
            // gives Rect(0, 0, 1080, 2340). Its size always comes from the activity's root view,
            // even when the dialog's window is the source.
            Rect captureRect = new Rect(
                    location[0],
                    location[1],
                    location[0] + rootView.getWidth(),
                    location[1] + rootView.getHeight()
            );

            PixelCopyListener pixelCopyListener = new PixelCopyListener(callback, bitmap);

            Handler mainHandler = new Handler(Looper.getMainLooper());
            PixelCopy.request(window, captureRect, bitmap, pixelCopyListener, mainHandler);
        } else {
            rootView.setDrawingCacheEnabled(true);
            Bitmap screenBitmap = Bitmap.createBitmap(rootView.getDrawingCache());
            rootView.setDrawingCacheEnabled(false);
            callback.onBitmapLoaded(screenBitmap);
        }
    }
}
