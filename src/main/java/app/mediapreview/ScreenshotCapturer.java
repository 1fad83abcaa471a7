package app.mediapreview;

import android.app.Activity;

import app.channels.CallbackF;

/**
 * Performs screenshot capture for an activity.
 */
public interface ScreenshotCapturer {
    /**
     * The callback receives the captured bitmap, or null when the copy fails.
     */
    void captureScreenshot(final Activity activity, final CallbackF callback);
}
