/*
 * Cancel listener that reports a dismissed flow step: on cancel it sends the step id, with every
 * action field null and the flags false, true, to the result callback. With a null callback the
 * cancel is ignored, and the step is read only when a callback exists.
 */
package app.mediapreview;

import android.content.DialogInterface;

import app.campaign.trigger.ActionDisplayManager;
import app.data.FlowStep;

public final class CancelCallbackListener implements DialogInterface.OnCancelListener {
    public final ActionDisplayManager.ResultCallback callback;
    public final FlowStep data;

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        ActionDisplayManager.ResultCallback resultCallback = this.callback;
        FlowStep flowStep = this.data;
        if (resultCallback != null) {
            resultCallback.onResult(flowStep.stepId, null, null, null, null, false, true);
        }
    }

    public CancelCallbackListener(ActionDisplayManager.ResultCallback resultCallback, FlowStep flowStep) {
        this.callback = resultCallback;
        this.data = flowStep;
    }
}
