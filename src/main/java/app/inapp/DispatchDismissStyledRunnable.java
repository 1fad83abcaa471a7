/*
 * Calls loadBanner, not buildBannerView, with flag 1 and the manager's token values, but only if
 * the manager's context is an Activity that is not finishing.
 */
package app.inapp;

import android.app.Activity;

class DispatchDismissStyledRunnable implements Runnable {
    final InAppManager outer;
    final NotificationData nudge;
    final InAppManager listener;
    final InAppBanner manager;

    DispatchDismissStyledRunnable(InAppManager outer, InAppBanner manager, NotificationData nudge, InAppManager listener){
        this.outer = outer;
        this.manager = manager;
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
            // outer.tokenValues is read at run time, so the values passed are those current when
            // the runnable executes.
            manager.loadBanner(nudge, listener, 1, outer.tokenValues);
        }

    }


}
