/*
 * Handles a click on a button that can dismiss the banner. It records the click kind, shows the
 * notification and sends a click intent with 2. It hides the banner only when the action extras
 * hold "dismiss" equal to "1", then applies the "actionBtn" show rules.
 */
package app.inapp;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import logging.ErrorLogger;
import com.welmetix.welmetix.internal.logs.Logger;

final class DismissClickListener implements View.OnClickListener {
    final InAppBanner controller;
    final InAppManager data;
    final NotificationData model;
    final RelativeLayout layout;

    DismissClickListener(InAppBanner controller, InAppManager data, NotificationData model, Context context, RelativeLayout layout) {
        this.controller = controller;
        this.data = data;
        this.model = model;
        this.layout = layout;
    }

    @Override
    public final void onClick(View view) {
        // The click kind is stored in the shared bannerId field before showNotification is called.
        if (this.data.markClicked(this.model.notificationId)) {
            this.data.bannerId = "uniqueClick";
        } else {
            this.data.bannerId = "click";
        }
        this.data.showNotification(this.model);
        this.controller.sendClickIntent(this.model, 2);
        // Any exception while reading the extras, such as a null actionExtra, is logged, and the
        // show rules below still run.
        try {
            String dismiss = this.model.actionExtra.getString("dismiss");
            if (dismiss != null && dismiss.equals("1")) {
                this.layout.setVisibility(8);
            }
        } catch (Exception e) {
            ErrorLogger.log("Error8 = ", e, Logger.LogLevel.ERROR, "NV-PL", 0);
        }
        this.controller.applyShowRules(this.model, this.data, "actionBtn", false);
    }
}
