/*
 * Receives changed attribute values for a widget step, merges them into the step, and posts a
 * WidgetRunnable of kind 1 to the main thread to render it again.
 */
package app.actions;

import android.os.Handler;
import android.os.Looper;

import app.campaign.trigger.WidgetView;
import app.data.FlowStep;
import app.storage.StoryViewRequest;
import app.tasks.WidgetRunnable;

import java.util.HashMap;

/**
 * A widget step's watch on the user attributes it shows (kind 4): new values go into the step's
 * userProperties and the step is shown again with them.
 */
public final class StepAction implements StoryViewRequest.SaveCallback {
    public final WidgetView widgetView;
    public final FlowStep flowStep;
    public final int kind;

    public StepAction(WidgetView widgetView, FlowStep flowStep, int kind) {
        this.widgetView = widgetView;
        this.flowStep = flowStep;
        this.kind = kind;
    }

    @Override
    public final void onChanged(HashMap<String, String> values) {
        // putAll overwrites keys already present and keeps the rest; an empty map still causes the
        // repost.
        flowStep.userProperties.putAll(values);
        new Handler(Looper.getMainLooper()).post(new WidgetRunnable(widgetView, flowStep, 1));
    }
}
