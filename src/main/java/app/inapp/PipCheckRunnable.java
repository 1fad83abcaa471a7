/*
 * Renders a nudge through the shared NudgeRenderer and then, one second later, tries to move it
 * into picture-in-picture. Nothing happens unless the manager's context is a live Activity and the
 * renderer, once attached to that Activity, reports vertical PIP. The follow-up check runs on the
 * main looper and calls startPip only when the device runs API 26 or later and has the
 * picture-in-picture feature; otherwise it just logs.
 */
package app.inapp;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.welmetix.welmetix.internal.logs.Logger;
import nudges.NudgeRenderer;

import org.json.JSONObject;

class PipCheckRunnable implements Runnable {
    final InAppManager outer;
    final NotificationData nudge;
    final InAppManager listener;

    PipCheckRunnable(InAppManager outer, NotificationData nudge, InAppManager listener){
        this.outer = outer;
        this.nudge = nudge;
        this.listener = listener;
    }

    @Override
    public void run() {

        Activity activity = null;
        try {
            activity = (Activity) outer.context;
        } catch (Exception e) {

        }

        if (activity != null && !activity.isFinishing()) {
            NudgeRenderer sdkRenderer = NudgeRenderer.getInstance();
            // The Activity is attached before isVerticalPip is asked, and the answer decides
            // whether anything is rendered at all.
            sdkRenderer.attach(activity);
            boolean verticalPip = sdkRenderer.isVerticalPip();

            if(verticalPip) {
                Logger.d(Logger.LogLevel.DEBUG, "NV-RIN", "NudgesPlugin ===> " + sdkRenderer.isVerticalPip(), 0);

                // Passes the nudge's fields straight through, with a fresh empty JSONObject in the
                // one argument not taken from the nudge.
                sdkRenderer.render(nudge.nudgeId, nudge.ctaBgColor, nudge.title, nudge.message, nudge.mediaUrl, nudge.ctaColor, nudge.templateType, nudge.position, nudge.buttonText, listener, nudge.buttonLink, nudge.closeDelay, nudge.imageUrl, nudge.layoutType, nudge.showClose, nudge.redirectUrl, new JSONObject(), nudge.campaignData);

                // Give the renderer a moment before checking for picture-in-picture support.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        boolean isPipSupported;

                        // The SDK test comes first, so the package manager is only queried on API
                        // 26 (O) and later; note this reads outer.context, not the Activity
                        // checked earlier.
                        isPipSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && outer.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE);

                        Logger.d(Logger.LogLevel.DEBUG, "NV-RIN", "isPipSupported = " + isPipSupported, 0);

                        if (isPipSupported) {
                            sdkRenderer.startPip(nudge, listener);
                        } else {
                            Logger.d(Logger.LogLevel.INFO, "NV-RIN", "PIP feature not supported.", 1);
                        }
                    }
                }, 1000);

            }
        }

    }


}
