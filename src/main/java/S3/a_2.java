/*
 * Builds a widget's content and swaps it into the WidgetView: a vertical column with an optional
 * themed header above a StoryListView for the widget spec. The old children and the preloaded
 * height are removed first, then the column becomes the view's content. A global-layout listener
 * then reports the size once the new column has been measured.
 */
package S3;

import android.view.View;
import android.widget.LinearLayout;

import app.campaign.trigger.ViewSizeListener;
import app.campaign.trigger.WidgetView;
import app.data.FlowStep;
import app.data.WidgetSpec;
import app.mediapreview.SurveyViewBuilder;
import app.story.StoryListView;

/**
 * The in-app SDK's own Runnable under the name its build gave it. Kind 2 shows a STORIES widget:
 * the prepared header step (when there is one) above the strip of story thumbnails; the widget
 * reports its new size once laid out.
 */
public final class a_2 implements Runnable {
    public final WidgetView widgetView;
    public final FlowStep headerStep;
    public final WidgetSpec widgetSpec;
    public final int kind;

    public a_2(WidgetView widgetView, FlowStep headerStep, WidgetSpec widgetSpec, int kind) {
        this.widgetView = widgetView;
        this.headerStep = headerStep;
        this.widgetSpec = widgetSpec;
        this.kind = kind;
    }

    @Override
    public final void run() {
        LinearLayout content = new LinearLayout(widgetView.getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        // Full width and height wrapping its children, so the widget takes the height of the
        // header plus the story strip.
        content.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Both the step and its layout must exist, and createThemedView may still return null;
        // then the strip stands alone.
        if (headerStep != null && headerStep.layout != null) {
            View header = SurveyViewBuilder.createThemedView(widgetView.getContext(), headerStep, null);
            if (header != null) {
                content.addView(header);
            }
        }
        content.addView(new StoryListView(widgetView.getContext(), widgetSpec));
        widgetView.removeAllViews();
        widgetView.removePreloadedHeight();
        widgetView.contentView = content;
        widgetView.addView(content);
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewSizeListener(widgetView));
    }
}
