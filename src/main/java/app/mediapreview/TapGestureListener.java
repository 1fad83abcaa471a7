/*
 * Turns a confirmed single tap on a sliding popup dialog into an action report. The action of the
 * dialog node's first child is sent under the flow step's ID with both flags set to true. A node
 * with no children takes the tap without reporting anything.
 */
package app.mediapreview;

import android.view.GestureDetector;
import android.view.MotionEvent;

import app.campaign.trigger.ActionDisplayManager;
import app.data.ActionInfo;

/**
 * Gesture listener class for media dialogs.
 */
public final class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final SlidingPopupDialog owner;

    public TapGestureListener(SlidingPopupDialog owner) {
        this.owner = owner;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (owner.node.children.size() == 0) return true;

        ActionInfo action = owner.node.children.get(0).action;
        ActionDisplayManager.ResultCallback callback = owner.listener;
        if (callback != null) {
            callback.onResult(
                    owner.flowStep.stepId,
                    action.name,
                    action.type,
                    action.value,
                    action.target,
                    true,
                    true
            );
        }
        // Returning true marks the tap as handled even when no callback is set.
        return true;
    }

}
