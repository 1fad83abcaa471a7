/*
 * Click handler that does one of two unrelated jobs, chosen by the mode number given at
 * construction, with target and payload cast to match that mode. Mode 0 reports the flow step's id
 * to a result callback as a tap with the flags true, true. Any other mode closes a survey popup
 * and queues a delayed action for the activity.
 */
package app.mediapreview;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import actions.ActionRunnable;
import app.data.FlowStep;
import app.campaign.trigger.ActionDisplayManager;
import app.engine.DelayedRunnableTask;
import app.feedback.ui.SurveyPopupDialog;

public final class ButtonClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;
    public final Object payload;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // A mode that doesn't match its arguments fails with ClassCastException when clicked, not
        // when the listener is built.
        switch (mode) {
            case 0:
                ((ActionDisplayManager.ResultCallback) this.target).onResult(((FlowStep) this.payload).stepId, null, null, null, null, true, true);
                return;
            default:
                Dialog surveyPopupDialog = (SurveyPopupDialog) this.target;
                Activity activity = (Activity) this.payload;
                if (surveyPopupDialog.isShowing()) {
                    surveyPopupDialog.dismiss();
                }
                androidx.preference.TaskExecutor.execute(new DelayedRunnableTask(new ActionRunnable(activity, surveyPopupDialog, 8), 1000));
                return;
        }
    }

    public ButtonClickListener(Object obj, Object obj2, int i) {
        this.mode = i;
        this.target = obj;
        this.payload = obj2;
    }
}
