/*
 * Tells the display manager's current dialog controller that a step has ended, passing the step's
 * id, nulls, and true for both trailing flags.
 */
package androidx.core.widget;

import app.campaign.trigger.ActionDisplayManager;
import app.data.FlowStep;

/**
 * Posted runnable of the in-app SDK, picked by kind: 9 is a step's auto-dismiss timer, which
 * reports the shown step as timed out to its controller.
 */
public final class d_2 implements Runnable {
    public final Object target;
    public final int kind;

    public d_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        FlowStep step = (FlowStep) target;
        // Read at run time, so a controller cleared after posting gets nothing; target must be a
        // FlowStep.
        ActionDisplayManager.DialogController controller = ActionDisplayManager.getInstance().callback;
        if (controller != null) {
            controller.onResult(step.stepId, null, null, null, null, true, true);
        }
    }
}
