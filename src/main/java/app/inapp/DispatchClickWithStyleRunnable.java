/*
 * Has the InAppBanner build the nudge's banner view with flag 0 and the manager's token values,
 * but only if the manager's context is a live, non-finishing Activity.
 */
package app.inapp;

import android.app.Activity;

class DispatchClickWithStyleRunnable implements Runnable {
    final InAppManager outer;
    final NotificationData nudge;
    final InAppManager listener;
    final InAppBanner manager;

    DispatchClickWithStyleRunnable( InAppManager outer,InAppBanner manager, NotificationData nudge, InAppManager listener){
        this.outer = outer;
        this.nudge = nudge;
        this.listener = listener;
        this.manager = manager;
    }

    @Override
    public void run() {

        Activity activity = null;
        try {
            activity = (Activity) outer.context;
        } catch (Exception e) {

        }

        if (activity != null && !activity.isFinishing()) {
            // tokenValues is read when the runnable runs, not when it is constructed, so changes
            // made in between are picked up.
            manager.buildBannerView(nudge, listener, 0, outer.tokenValues);
        }

    }


}
