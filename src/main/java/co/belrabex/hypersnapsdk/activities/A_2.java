/*
 * Reports a floater's close tap. On a click the target is cast to SlidingPopupDialog and, when it
 * has a listener, its step id is passed on with four nulls and two true flags; kind is not
 * branched on.
 */
package co.belrabex.hypersnapsdk.activities;

import android.view.View;

import app.mediapreview.SlidingPopupDialog;

/**
 * Click handler of the in-app SDK's floater, picked by kind: 1 is its close icon, which reports
 * the step as dismissed.
 */
public final class A_2 implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public A_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        SlidingPopupDialog floater = (SlidingPopupDialog) target;
        // With no listener set, the tap does nothing.
        if (floater.listener != null) {
            floater.listener.onResult(floater.flowStep.stepId, null, null, null, null, true, true);
        }
    }
}
