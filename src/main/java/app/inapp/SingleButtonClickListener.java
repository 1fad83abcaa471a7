/*
 * Handles the single button of SingleButtonAlert. It runs click action 1 when actionText is
 * non-null, then saves the showing rules, reports the click and passes the dialog to the helper's
 * dismissal check.
 */
package app.inapp;

import android.content.DialogInterface;

import com.welmetix.welmetix.internal.logs.Logger;

import logging.ErrorLogger;

final class SingleButtonClickListener implements DialogInterface.OnClickListener {


    final SingleButtonAlert owner;


    SingleButtonClickListener(SingleButtonAlert owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dismissDialog, int which) {
        // A failure in any step is logged, and the later steps are skipped.
        try {
            if (owner.notification.actionText != null) {
                owner.helper.handleClickAction(owner.notification, 1);
            }
            owner.helper.saveShowingRules("actionBtn");
            owner.helper.notifyServerClicks();
            owner.helper.checkForDismiss(dismissDialog);
        } catch (Exception e) {
            ErrorLogger.logException("Error1 = ", e, Logger.LogLevel.ERROR, "NV-AD", 0);
        }
    }
}
