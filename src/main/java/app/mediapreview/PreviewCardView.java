/*
 * Builds a frame layout for one media config, copying its interaction info and size. When the
 * config has at least two children, it builds one view from each of the first two through
 * SurveyViewBuilder. It then posts a task to the main looper. For an interaction that is present
 * and not disabled, it also stores a listener entry in ListenerRegistry's callbacks under the
 * interaction id.
 */
package app.mediapreview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import app.campaign.trigger.ActionDisplayManager.ResultCallback;
import app.data.FlowStep;
import app.data.InteractionInfo;
import app.data.MediaInfo;
import app.fonts.ListenerRegistry;

public final class PreviewCardView extends FrameLayout {

    public InteractionInfo info;
    public View firstView;
    public View secondView;

    public double height;
    public double width;

    public static final int DEFAULT_POSITION = 0;

    public PreviewCardView(Context context, MediaInfo config, FlowStep mode, ResultCallback tracker) {
        super(context);

        this.info = config.interaction;

        this.width = config.width;
        this.height = config.height;

        // With zero or one child, both firstView and secondView stay null. Note the order:
        // firstView comes from index 1 and secondView from index 0 (DEFAULT_POSITION).
        if (config.children.size() > 1) {
            firstView = SurveyViewBuilder.createView(context, config.children.get(1), mode, tracker, false, false);
            secondView = SurveyViewBuilder.createView(context, config.children.get(DEFAULT_POSITION), mode, tracker, false, false);
        }

        // Posting runs the task in a later main-thread message, not inside this constructor.
        new Handler(Looper.getMainLooper()).post(new co.belrabex.hypersnapsdk.activities.G_2(this, 5));

        if (info != null && !info.disabled) {
            ListenerRegistry registry = ListenerRegistry.instance;
            registry.callbacks.put(info.id, new ListenerRegistry.WeakListenerEntry(this, new com.clevertap.android.sdk.inbox.h_2(this, 10)));
        }
    }

}
