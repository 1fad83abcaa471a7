/*
 * Handles the two-button dialog's negative button. It runs the secondary click action when
 * actionTextTwo is non-null, then saves the showing rules, reports the click and passes the dialog
 * to the helper's dismissal check, all through the TwoButtonDialog's helper.
 */
package app.inapp;

import android.content.DialogInterface;

import com.welmetix.welmetix.internal.logs.Logger;

import logging.ErrorLogger;

final class NegativeClickListener implements DialogInterface.OnClickListener {

    final TwoButtonDialog owner;

    NegativeClickListener(TwoButtonDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dismissDialog, int which) {
        try {
            // Only null is skipped, so an empty or literal "null" text, which is shown as
            // "Ignore", still runs action 2.
            if (owner.notification.actionTextTwo != null) {
                owner.helper.handleClickAction(owner.notification, 2);
            }
            owner.helper.saveShowingRules("actionBtn");
            owner.helper.notifyServerClicks();
            owner.helper.checkForDismiss(dismissDialog);
        } catch (Exception e) {
            ErrorLogger.logException("Error2 = ", e, Logger.LogLevel.ERROR, "NV-CD", 0);
        }
    }
}
