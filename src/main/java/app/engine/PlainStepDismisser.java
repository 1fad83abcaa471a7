/*
 * Handles the result of an element lookup by closing the shown step when the element's resolved
 * rectangle differs from the bounds ActionDisplayManager recorded, or cannot be resolved.
 */
package app.engine;

import android.graphics.RectF;

import app.campaign.trigger.ActionDisplayManager;
import app.data.ActionResult;
import app.data.FlowStep;
import app.mediapreview.ActionCallback;
import app.logging.Logger;

/**
 * Dismisses the shown step when its element's bounds no longer match the shown bounds.
 */
public final class PlainStepDismisser implements ActionCallback {
    public final FlowStep step;

    public PlainStepDismisser(FlowStep step) {
        this.step = step;
    }

    @Override
    public final void onActionResult(ActionResult result) {
        try {
            RectF bounds = ActionDisplayManager.getInstance().bounds;
            // Without recorded bounds there is nothing to compare, so nothing happens.
            if (bounds != null) {
                RectF newBounds;
                if (result != null) {
                    newBounds = result.resolveRect(step.layout.width, step.layout.height);
                } else {
                    newBounds = null;
                }
                // RectF.equals compares all four edges exactly, so a left edge of 10.5 instead of
                // 10.0 already counts as moved. A null result also dismisses.
                if (newBounds == null || !newBounds.equals(bounds)) {
                    Logger.debug("FlowStep out of place, dismissing");
                    // onResult is called only while a step is still showing.
                    if (ActionDisplayManager.getInstance().callback.isShowing()) {
                        ActionDisplayManager.getInstance().callback.onResult(step.stepId, null, null, null,
                                null, true,
                                true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
