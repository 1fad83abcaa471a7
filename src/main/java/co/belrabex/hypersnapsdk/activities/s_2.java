/*
 * Carries a widget view, its spec and a header step until StoryLoader calls run. run then posts an
 * S3.a_2 of kind 2, built from them, to the main looper.
 */
package co.belrabex.hypersnapsdk.activities;

import android.os.Handler;
import android.os.Looper;

import app.campaign.trigger.WidgetView;
import app.data.FlowStep;
import app.data.WidgetSpec;
import app.fonts.StoryLoader;

/**
 * The in-app SDK's own callback under the name its build gave it: once a STORIES widget's header
 * step is prepared, the widget is shown with it on the main thread.
 */
public final class s_2 implements StoryLoader.Callback {
    public final WidgetView widgetView;
    public final WidgetSpec widgetSpec;
    public final FlowStep headerStep;

    public s_2(WidgetView widgetView, WidgetSpec widgetSpec, FlowStep headerStep) {
        this.widgetView = widgetView;
        this.widgetSpec = widgetSpec;
        this.headerStep = headerStep;
    }

    @Override
    public final void run() {
        // Posting lets run be called from any thread. The arguments go in the order view, step,
        // spec, which differs from the constructor's order.
        new Handler(Looper.getMainLooper()).post(new S3.a_2(widgetView, headerStep, widgetSpec, 2));
    }
}
