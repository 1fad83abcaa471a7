/*
 * Handles the result of an element lookup by closing the currently shown step when the element's
 * rectangle cannot be resolved or is not visible in the current activity. The rectangle is
 * resolved against the step's layout width and height and checked with the step's margin filter.
 * Any exception is printed and leaves the step as it is.
 */
package app.engine;

import android.content.Context;
import android.graphics.RectF;

import app.campaign.trigger.ActionDisplayManager;
import app.campaign.trigger.EventTriggers;
import app.data.ActionResult;
import app.data.FlowStep;
import app.mediapreview.ActionCallback;
import app.mediapreview.ViewUtils;
import app.logging.Logger;

/**
 * Dismisses the shown step when its element is missing or no longer visible.
 */
public final class ContextStepDismisser implements ActionCallback {
    public final FlowStep step;
    public final Context context;

    public ContextStepDismisser(FlowStep step, Context context) {
        this.step = step;
        this.context = context;
    }

    @Override
    public final void onActionResult(ActionResult result) {
        try {
            RectF newBounds;
            // A null result is treated the same as a missing element, so the step is dismissed.
            if (result != null) {
                newBounds = result.resolveRect(step.layout.width, step.layout.height);
            } else {
                newBounds = null;
            }
            boolean visible =
                    newBounds != null && ViewUtils.isRectVisible(EventTriggers.findActivity(context),
                            newBounds, step.marginFilter);
            if (!visible) {
                // Element gone or hidden, dismiss the step
                Logger.debug("FlowStep out of place, dismissing");
                // onResult is called only while a step is still showing, so a step that has
                // already closed is not reported twice.
                if (ActionDisplayManager.getInstance().callback.isShowing()) {
                    ActionDisplayManager.getInstance().callback.onResult(step.stepId, null, null, null,
                            null, true,
                            true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
