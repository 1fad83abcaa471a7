package app.mediapreview;

import android.view.View;

import app.campaign.trigger.ActionDisplayManager;
import app.data.FlowStep;
import app.data.MediaInfo;

/**
 * Reports a click on a media element with its action to the result callback.
 */
public final class ItemClickListener implements View.OnClickListener {
    public final ActionDisplayManager.ResultCallback callback;
    public final FlowStep config;
    public final MediaInfo element;
    public final boolean longPress;

    public ItemClickListener(ActionDisplayManager.ResultCallback callback, FlowStep config, MediaInfo element, boolean longPress) {
        this.callback = callback;
        this.config = config;
        this.element = element;
        this.longPress = longPress;
    }

    /**
     * Reports even actions of type "NONE", unlike ElementClickListener. element.action must be
     * non-null, and the last argument is always false.
     */
    @Override
    public void onClick(View v) {
        if (callback != null) {
            callback.onResult(
                    config.stepId,
                    element.action.name,
                    element.action.type,
                    element.action.value,
                    element.action.target,
                    longPress,
                    false
            );
        }
    }

}
