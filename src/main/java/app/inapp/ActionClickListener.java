/*
 * Handles a click on a banner's action button by recording the click kind and showing the
 * notification through the manager. It then hands the layout to the controller's hideIfDismissed
 * and applies the show rules with the source "actionBtn".
 */
package app.inapp;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

final class ActionClickListener implements View.OnClickListener {
    final InAppBanner controller;
    final InAppManager data;
    final NotificationData model;
    final Context context;
    final RelativeLayout layout;

    ActionClickListener(InAppBanner controller, InAppManager data, NotificationData model, Context context, RelativeLayout layout) {
        this.controller = controller;
        this.data = data;
        this.model = model;
        this.context = context;
        this.layout = layout;
    }

    @Override
    public final void onClick(View view) {
        // The click kind goes into the manager's shared bannerId field before showNotification is
        // called, so the value is in place for that call.
        if (this.data.markClicked(this.model.notificationId)) {
            this.data.bannerId = "uniqueClick";
        } else {
            this.data.bannerId = "click";
        }
        this.data.showNotification(this.model);
        this.controller.hideIfDismissed(this.model, this.layout);
        this.controller.applyShowRules(this.model, this.data, "actionBtn", false);
    }
}
