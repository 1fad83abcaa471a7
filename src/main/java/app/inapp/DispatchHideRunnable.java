/*
 * Asks the InAppBanner to show the nudge through showInActivity with flag 0, but only if the
 * manager's context is, when run, an Activity that is not finishing.
 */
package app.inapp;

import android.app.Activity;

class DispatchHideRunnable implements Runnable {
    final InAppManager outer;
    final NotificationData nudge;
    final InAppManager listener;
    final InAppBanner manager;

    DispatchHideRunnable( InAppManager outer, InAppBanner manager, NotificationData nudge, InAppManager listener){
        this.outer = outer;
        this.manager = manager;
        this.nudge = nudge;
        this.listener = listener;
    }

    @Override
    public void run() {

        Activity activity = null;
        try {
            // A non-Activity context makes this cast throw; the empty catch leaves activity null
            // and nothing is shown.
            activity = (Activity) outer.context;
        } catch (Exception e) {

        }

        if (activity != null && !activity.isFinishing()) {
            manager.showInActivity(nudge, listener, 0);
        }

    }


}
