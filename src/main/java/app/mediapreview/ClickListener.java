/*
 * Forwards a click on a flow step to the step's result callback with only the step ID and the
 * stored long-press flag, passing null for every action field; when the callback is null the click
 * does nothing.
 */
package app.mediapreview;

import android.view.View;

import app.campaign.trigger.ActionDisplayManager;
import app.data.FlowStep;

/**
 * Reports a click on the step without any action to the result callback.
 */
public final class ClickListener implements View.OnClickListener {
    public final ActionDisplayManager.ResultCallback callback;
    public final FlowStep config;
    public final boolean longPress;

    public ClickListener(ActionDisplayManager.ResultCallback callback, FlowStep config, boolean longPress) {
        this.callback = callback;
        this.config = config;
        this.longPress = longPress;
    }

    @Override
    public void onClick(View v) {
        if (callback != null) {
            callback.onResult(config.stepId, null, null, null, null, longPress, false);
        }
    }

}
