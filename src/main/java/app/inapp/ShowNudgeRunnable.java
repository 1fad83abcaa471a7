/*
 * When run, creates a SingleButtonAlert for the nudge, but only if the manager's context is, at
 * that moment, an Activity that is not finishing.
 */
package app.inapp;

import android.app.Activity;

class ShowNudgeRunnable implements Runnable {
    final InAppManager outer;
    final NotificationData nudge;
    final InAppManager listener;
    ShowNudgeRunnable( InAppManager outer, NotificationData nudge, InAppManager listener){
        this.outer = outer;
        this.nudge = nudge;
        this.listener = listener;
    }

    @Override
    public void run() {

        Activity activity = null;
        try {
            // A non-Activity context throws here; the empty catch leaves activity null, so nothing
            // is created.
            activity = (Activity) outer.context;
        } catch (Exception e) {

        }

        if (activity != null && !activity.isFinishing()) {
            new SingleButtonAlert(outer.context, nudge, listener);
        }

    }
}
