/*
 * When run, builds a TwoButtonDialog for the nudge with the manager's context and listener, but
 * only if that context is an Activity that is not finishing.
 */
package app.inapp;

import android.app.Activity;

class ShowBannerRunnable implements Runnable {
    final InAppManager outer;
    final NotificationData nudge;
    final InAppManager listener;

    ShowBannerRunnable(InAppManager outer, NotificationData nudge, InAppManager listener){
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
            // The dialog instance is not kept; its constructor does the work.
            new TwoButtonDialog(outer.context, nudge, listener);
        }

    }


}
