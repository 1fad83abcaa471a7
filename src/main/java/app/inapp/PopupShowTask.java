/*
 * Shows the overlay for the model, passing 1. It does so only when the manager's context is an
 * Activity that is not finishing.
 */
package app.inapp;

import android.app.Activity;
import android.content.Context;

final class PopupShowTask implements Runnable {
    final InAppManager ad;
    final InAppBanner controller;
    final NotificationData model;
    final InAppManager data;

    PopupShowTask(InAppManager ad, InAppBanner controller, NotificationData model, InAppManager data) {
        this.ad = ad;
        this.controller = controller;
        this.model = model;
        this.data = data;
    }

    @Override
    public final void run() {
        Context context = this.ad.context;
        Activity activity = null;

        // For a context that is not an Activity, the failed cast is swallowed and activity stays
        // null, so the overlay is skipped.
        try {
            activity = (Activity) context;
        } catch (Exception e) {
        }

        if (activity != null && !activity.isFinishing()) {
            this.controller.showOverlay(this.model, this.data, 1);
        }

    }
}
