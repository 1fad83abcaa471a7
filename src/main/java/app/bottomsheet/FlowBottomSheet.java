/*
 * A bottom sheet dialog that inflates the step container when constructed and, on cancel, reports
 * its current step through its result callback with true for both trailing flags.
 */
package app.bottomsheet;

import android.app.Activity;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.campaign.trigger.ActionDisplayManager;
import app.data.FlowStep;
import so.plotline.insights.R;

/**
 * The bottom sheet of a BOTTOMSHEET step: the step's layout goes into the rounded_corners
 * container. Swiping it away or tapping outside reports the step as dismissed.
 */
public final class FlowBottomSheet extends BottomSheetDialog {
    /**
     * The caller sets action and callback before show; a cancel while either is null reports
     * nothing.
     */
    public FlowStep action;
    public ActionDisplayManager.ResultCallback callback;

    public FlowBottomSheet(Activity activity) {
        super(activity);
        setContentView(R.layout.plotline_step_container);
        setOnCancelListener(dialog -> {
            if (callback != null && action != null) {
                callback.onResult(action.stepId, null, null, null, null, true, true);
            }
        });
    }
}
