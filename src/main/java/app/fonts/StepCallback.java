/*
 * Chain callback whose kind picks what run does. Kind 0 loads the Lottie URLs in arg for Context
 * owner and then runs arg2. Any other kind finishes showing a widget step, with owner as the
 * WidgetView, arg as the FlowStep and arg2 as the WidgetSpec. That branch posts a WidgetRunnable
 * to the main thread, queues the step's story items and sends a one-time show event.
 */
package app.fonts;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.actions.StepAction;
import app.campaign.trigger.CoreManager;
import app.campaign.trigger.WidgetView;
import app.data.FlowStep;
import app.data.WidgetSpec;
import app.storage.StoryViewRequest;
import app.tasks.WidgetRunnable;
import sdk.api.ApiEndpoints;

import java.util.HashSet;
import java.util.List;

public final class StepCallback implements StoryLoader.Callback {
    public final int kind;
    public final Object owner;
    public final Object arg;
    public final Object arg2;

    public StepCallback(Object owner, Object arg, Object arg2, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.arg = arg;
        this.arg2 = arg2;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                StoryLoader.loadFirstLottieJson((Context) this.owner, (List) this.arg, (StoryLoader.Callback) this.arg2);
                return;
            default:
                WidgetView widgetView = (WidgetView) this.owner;
                FlowStep flowStep = (FlowStep) this.arg;
                WidgetSpec widgetSpec = (WidgetSpec) this.arg2;
                HashSet<String> preloadedKeys = WidgetView.PRELOADED_KEYS;

                // post only queues the runnable, so when run executes on the main thread,
                // removePreloadedHeight below is called before the runnable runs.
                new Handler(Looper.getMainLooper()).post(new WidgetRunnable(widgetView, flowStep, 1));
                widgetView.removePreloadedHeight();

                if (flowStep.storyItems.size() > 0) {
                    StoryViewRequest storyViewRequest = new StoryViewRequest(flowStep.storyItems, new StepAction(widgetView, flowStep, 4));
                    CoreManager.getInstance().triggerQueue.add(storyViewRequest);
                }

                // Each widget/step pair reports its "show" event only once
                if (!preloadedKeys.contains(widgetSpec.campaignId + "_" + flowStep.stepId)) {
                    // The key, for example "c1_s2" for campaign c1 and step s2, goes into the
                    // static WidgetView.PRELOADED_KEYS, so the check holds across all WidgetView
                    // instances.
                    ApiEndpoints.sendEvent(widgetSpec.campaignId, flowStep.stepId, "show", "", Boolean.FALSE, null, null, null, widgetView.campaignJson);
                    preloadedKeys.add(widgetSpec.campaignId + "_" + flowStep.stepId);
                }
                return;
        }
    }
}
