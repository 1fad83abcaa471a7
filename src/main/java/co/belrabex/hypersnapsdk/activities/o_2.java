/*
 * Reports a tap on the target MediaPreviewDialog: when a callback is present, the data's step id
 * goes out with four nulls and two true flags. kind is not consulted.
 */
package co.belrabex.hypersnapsdk.activities;

import android.view.View;

import app.mediapreview.MediaPreviewDialog;

/**
 * Click handler of the in-app SDK's picture-in-picture video, picked by kind: 1 is its close
 * button, which reports the step as dismissed.
 */
public final class o_2 implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public o_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        MediaPreviewDialog dialog = (MediaPreviewDialog) target;
        // Without a callback the tap does nothing.
        if (dialog.callback != null) {
            dialog.callback.onResult(dialog.data.stepId, null, null, null, null, true, true);
        }
    }
}
