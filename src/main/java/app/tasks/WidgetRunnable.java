/*
 * Rebuilds a widget's content when run. It builds the step's themed view with a ClickHandler for
 * taps and clears the widget's old children. It records the new view as contentView. If a view was
 * built, it is added and ViewSizeListener reports the size after layout; otherwise 0 by 0 is
 * reported at once.
 */
package app.tasks;

import android.view.View;

import app.campaign.trigger.ViewSizeListener;
import app.channels.ClickHandler;
import app.campaign.trigger.WidgetView;
import app.data.FlowStep;
import app.mediapreview.SurveyViewBuilder;

/**
 * Shows a DEFAULT widget's step (kind 1): the step's layout replaces the widget's views, and the
 * widget reports its new size once laid out. A step whose layout cannot be built leaves the widget
 * empty at 0 by 0.
 */
public final class WidgetRunnable implements Runnable {
    public final WidgetView widgetView;
    public final FlowStep flowStep;
    public final int kind;

    public WidgetRunnable(WidgetView widgetView, FlowStep flowStep, int kind) {
        this.widgetView = widgetView;
        this.flowStep = flowStep;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // A step with no layout skips building entirely and takes the empty path below.
        View view = flowStep.layout == null ? null
                : SurveyViewBuilder.createThemedView(widgetView.getContext(), flowStep, new ClickHandler(widgetView, flowStep));
        widgetView.removeAllViews();
        widgetView.contentView = view;
        if (view == null) {
            // Without a sizeCallback the empty case reports nothing.
            if (widgetView.sizeCallback != null) {
                widgetView.sizeCallback.onSizeChanged(0, 0);
            }
            return;
        }
        widgetView.addView(view);
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewSizeListener(widgetView));
    }
}
