/*
 * Has the InAppBanner build the nudge's banner view with flag 1 and null token values, but only
 * while the manager's context is an Activity that is not finishing.
 */
package app.inapp;

import android.app.Activity;

class DispatchDismissRunnable implements Runnable {
    final InAppManager outer;
    final NotificationData nudge;
    final InAppManager listener;
    final InAppBanner manager;

    DispatchDismissRunnable(InAppManager outer, InAppBanner manager, NotificationData nudge, InAppManager listener){
        this.outer = outer;
        this.manager = manager;
        this.nudge = nudge;
        this.listener = listener;
    }

    @Override
    public void run() {

        Activity activity = null;
        try {
            // The empty catch turns a failed cast into a null activity, so a non-Activity context
            // is skipped silently.
            activity = (Activity) outer.context;
        } catch (Exception e) {

        }

        if (activity != null && !activity.isFinishing()) {
            manager.buildBannerView(nudge, listener, 1, null);
        }

    }


}
