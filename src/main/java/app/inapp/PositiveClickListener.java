/*
 * Handles the two-button dialog's positive button in the same order as the negative one, but runs
 * click action 1, guarded by actionText.
 */
package app.inapp;

import android.content.DialogInterface;

import com.welmetix.welmetix.internal.logs.Logger;

import logging.ErrorLogger;

final class PositiveClickListener implements DialogInterface.OnClickListener {

    final TwoButtonDialog owner;

    PositiveClickListener(TwoButtonDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface d, int which) {
        try {
            // An empty or literal "null" actionText, labelled "OK" by the dialog, still reaches
            // handleClickAction.
            if (owner.notification.actionText != null) {
                owner.helper.handleClickAction(owner.notification, 1);
            }
            owner.helper.saveShowingRules("actionBtn");
            owner.helper.notifyServerClicks();
            owner.helper.checkForDismiss(d);
        } catch (Exception e) {
            ErrorLogger.logException("Error1 = ", e, Logger.LogLevel.ERROR, "NV-CD", 0);
        }
    }
}
