/*
 * A single shared dismiss listener that every FeedbackSheet installs. Each dismissal sets
 * CoreManager's isSilent to Boolean.FALSE, whatever dialog is passed.
 */
package app.feedback.ui;

import android.content.DialogInterface;

import app.campaign.trigger.CoreManager;

public final class SheetDismissListener implements DialogInterface.OnDismissListener {
    public static final SheetDismissListener INSTANCE = new SheetDismissListener();

    private SheetDismissListener() {
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        int i = FeedbackSheet.INITIAL_VALUE;
        CoreManager.getInstance().isSilent = Boolean.FALSE;
    }
}
