/*
 * Reports a tapped media element's action name, type, value and target under its flow step's ID to
 * the result callback, together with the long-press flag given at construction; the final argument
 * is always false. Nothing is reported when the callback is null or the action type is "NONE".
 * element.action must be non-null.
 */
package app.mediapreview;

import android.view.View;

import app.campaign.trigger.ActionDisplayManager;
import app.data.FlowStep;
import app.data.MediaInfo;

import java.util.Objects;

/**
 * Reports a click on a media element to the result callback,
 * unless the element's action type is "NONE".
 */
public final class ElementClickListener implements View.OnClickListener {
    public final ActionDisplayManager.ResultCallback callback;
    public final MediaInfo element;
    public final FlowStep config;
    public final boolean longPress;

    public ElementClickListener(ActionDisplayManager.ResultCallback callback, MediaInfo element, FlowStep config, boolean longPress) {
        this.callback = callback;
        this.element = element;
        this.config = config;
        this.longPress = longPress;
    }

    @Override
    public void onClick(View v) {
        if (callback != null && !Objects.equals(element.action.type, "NONE")) {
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
