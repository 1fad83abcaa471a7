/*
 * Hands the activity to the shared ElementInspector's screenshot capturer, with a CallbackF that
 * carries the same activity, dialog and kind and receives the capture.
 */
package actions;

import android.app.Activity;
import android.app.Dialog;

import app.channels.CallbackF;
import app.mediapreview.ElementInspector;

/**
 * Page-capture step of the in-app SDK, picked by kind: 8 runs once the capture popup (dialog) is
 * out of the way and screenshots the activity; the bitmap goes on to the element collection and
 * upload.
 */
public final class ActionRunnable implements Runnable {
    public final Activity activity;
    public final Dialog dialog;
    public final int kind;

    public ActionRunnable(Activity activity, Dialog dialog, int kind) {
        this.activity = activity;
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void run() {
        // The inspector is looked up when the runnable runs, not when it is built.
        ElementInspector.getInstance().screenshotCapturer.captureScreenshot(activity, new CallbackF(activity, dialog, kind));
    }
}
