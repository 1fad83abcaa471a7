/*
 * Shows the popup inside the manager's activity, passing 1. It does so only when the manager's
 * context is an Activity that is not finishing.
 */
package app.inapp;

import android.app.Activity;
import android.content.Context;

final class PopupLoadTask implements Runnable {
    final InAppManager ad;
    final InAppBanner controller;
    final NotificationData model;
    final InAppManager data;

    PopupLoadTask(InAppManager ad, InAppBanner controller, NotificationData model, InAppManager data) {
        this.ad = ad;
        this.controller = controller;
        this.model = model;
        this.data = data;
    }

    @Override
    public final void run() {
        Context context = this.ad.context;
        Activity activity = null;

        // A context that is not an Activity makes the cast throw. The exception is swallowed and
        // activity stays null, so nothing is shown.
        try {
            activity = (Activity) context;
        } catch (Exception e) {
        }

        if (activity != null && !activity.isFinishing()) {
            this.controller.showInActivity(this.model, this.data, 1);
        }

    }
}
