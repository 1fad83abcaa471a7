package com.blitzllama.androidSDK.common;

import android.app.Activity;

import app.campaign.trigger.ActionDisplayManager;
import app.campaign.trigger.ActionHandler;
import app.campaign.trigger.DialogPresenter;
import app.campaign.trigger.OverlayBuilder;
import app.campaign.trigger.ViewBoundsCheck;
import app.data.ElementSelector;
import app.data.FlowStep;
import app.mediapreview.ActionCallback;
import app.mediapreview.ElementInspector;
import app.mediapreview.MediaPlayback;
import app.mediapreview.VibrationHelper;

/**
 * Posted runnable of the in-app SDK, picked by kind: 2 shows a flow step once its delay is over.
 * The step gets its sound, haptics, presenter and action handler; an anchored step first looks up
 * its element, then OverlayBuilder (tooltip, spotlight, banner, coachmark, badge) or
 * ViewBoundsCheck (any other step type) shows it. A step with no anchor shows at once.
 */
public final class c_2 implements Runnable {
    public final Activity activity;
    public final FlowStep step;
    public final ActionDisplayManager.ActionListener listener;
    public final int kind;

    public c_2(Activity activity, FlowStep step, ActionDisplayManager.ActionListener listener, int kind) {
        this.activity = activity;
        this.step = step;
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public void run() {
        MediaPlayback audio = new MediaPlayback(activity, step);
        VibrationHelper haptics = new VibrationHelper(activity, step);
        DialogPresenter presenter = new DialogPresenter(listener, step);
        ActionHandler handler = new ActionHandler(step, audio, haptics, listener, activity);
        ActionDisplayManager.getInstance().currentAction = step;
        if (step.clientElementId.isEmpty() && !ElementSelector.isValid(step.clientElementSelector)) {
            ActionDisplayManager.showAction(step, activity, handler, presenter, audio, haptics);
            return;
        }
        ActionCallback anchored = FlowStep.STEP_TYPES.contains(step.stepType)
                ? new OverlayBuilder(presenter, audio, haptics, step, activity, listener, handler)
                : new ViewBoundsCheck(presenter, audio, haptics, step, activity, listener, handler);
        ElementInspector.getInstance().elementAccessor.performClick(activity, step.clientFragmentId,
                step.clientElementId, step.clientElementSelector, anchored);
    }
}
