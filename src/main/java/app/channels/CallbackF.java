/*
 * Bridges several unrelated callbacks through one owner and payload pair: loading a widget spec
 * into a WidgetView, passing a file and hint object to a static helper, collecting screen elements
 * once a bitmap has loaded, forwarding a task completion, and replaying analytics events. Only
 * invoke reads kind; every other method fixes the types of owner and payload by its casts. The
 * widget path decides from the spec whether anything is configured, then either prepares content
 * and may post work to the main looper, or resets the view to a zero size.
 */
package app.channels;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import app.campaign.trigger.RetryRunnable;
import app.campaign.trigger.WidgetView;
import app.data.FlowStep;
import app.data.WidgetSpec;
import app.feedback.ui.SurveyPopupDialog;
import app.fonts.StepCallback;
import app.fonts.StoryLoader;
import app.fonts.ViewFinder;
import app.mediapreview.SizeListener;
import app.mediapreview.ElementInspector;
import app.campaign.trigger.ResultSubmitter;
import app.storage.WidgetLoadTask.WidgetLoadListener;
import app.logging.Logger;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.io.File;
import java.util.HashSet;
import java.util.Objects;

public final class CallbackF implements androidx.media3.common.util.ListenerSet.Event, com.google.android.exoplayer2.util.ListenerSet.Event, OnCompleteListener, io.sentry.util.e_2.a_2, WidgetLoadListener {
    public final int kind;
    public final Object owner;
    public final Object payload;

    @Override
    public final void onWidgetLoaded(WidgetSpec widgetSpec) {
        WidgetView widgetView = (WidgetView) this.owner;
        // payload is a flag: when false the view's children are removed and the preloaded
        // animation shown, when true existing children stay and no animation starts; a null
        // Boolean throws NullPointerException at the first unboxing.
        Boolean bool = (Boolean) this.payload;
        HashSet<String> hashSet = WidgetView.PRELOADED_KEYS;
        // A null owner throws NullPointerException here, before any view is touched.
        Objects.requireNonNull(widgetView);
        if (!bool.booleanValue()) {
            widgetView.removeAllViews();
        }
        // A spec counts as configured when it has a flow step or stories; otherwise the widget
        // is reset and reports a zero size.
        if (widgetSpec != null && (widgetSpec.widgetStep != null || widgetSpec.content.hasStories)) {
            if (!bool.booleanValue()) {
                widgetView.showPreloadedAnimation(widgetSpec.widgetLoaderUrl);
            }
            StringBuilder sb = new StringBuilder("Loading widget for ");
            sb.append(widgetView.widgetId);
            sb.append(" with widgetId ");
            sb.append(widgetSpec.campaignId);
            Logger.log(sb.toString());
            widgetView.campaignJson = widgetSpec.labels;
            String str = widgetSpec.widgetType;
            // widgetType must be non-null; any value other than DEFAULT or STORIES does nothing beyond the
            // log and the fields set above.
            Objects.requireNonNull(str);
            if (str.equals("DEFAULT")) {
                FlowStep flowStep = widgetSpec.widgetStep;
                // campaignName and screenName recorded here are what CallbackO.onWidgetLoaded
                // later compares a fresh spec against; screenName keeps its old value when the
                // spec has no step.
                widgetView.campaignName = widgetSpec.campaignId;
                if (flowStep != null) {
                    widgetView.screenName = flowStep.stepId;
                }
                // The step can be null here when the spec qualified only through hasStories; it is
                // passed on as it is.
                StoryLoader.prepareStory(widgetView.getContext(), flowStep, new StepCallback(widgetView, flowStep, widgetSpec, 1));
                if (widgetSpec.shouldRefreshWidget) {
                    // The handler is created once and reused by later loads of the same view, so
                    // every refresh goes through one main-looper handler.
                    if (widgetView.handler == null) {
                        widgetView.handler = new Handler(Looper.getMainLooper());
                    }
                    int i = widgetSpec.refreshInterval;
                    Handler handler = widgetView.handler;
                    if (handler != null) {
                        // refreshInterval is the postDelayed delay in milliseconds, e.g. 3000 runs the retry
                        // three seconds later.
                        handler.postDelayed(new RetryRunnable(widgetView, i), i);
                    }
                }
            } else if (str.equals("STORIES")) {
                // pendingKeys holds the story names from this spec, and CallbackO compares a later
                // spec's names against this set; the cast requires collectNames to return a
                // HashSet.
                widgetView.pendingKeys = (HashSet) ViewFinder.collectNames(widgetSpec.content.stories);
                // With a header layout the content goes through a synthetic WIDGET step and the
                // method returns; without one, a task built from the view and spec is posted to
                // the main looper instead.
                if (widgetSpec.content.settings.widgetHeader != null) {
                    FlowStep flowStep2 = new FlowStep();
                    flowStep2.stepType = "WIDGET";
                    flowStep2.layout = widgetSpec.content.settings.widgetHeader;
                    // The header step id is this prefix plus widgetId, e.g. a widgetId of home
                    // gives PL_STORY_HEADER_home.
                    StringBuilder sb2 = new StringBuilder("PL_STORY_HEADER_");
                    sb2.append(widgetView.widgetId);
                    flowStep2.stepId = sb2.toString();
                    StoryLoader.prepareStory(widgetView.getContext(), flowStep2, new co.belrabex.hypersnapsdk.activities.s_2(widgetView, widgetSpec, flowStep2));
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new S3.a_2(widgetView, null, widgetSpec, 2));
            }
        } else {
            StringBuilder sb3 = new StringBuilder("No widget configured for ");
            sb3.append(widgetView.widgetId);
            Logger.log(sb3.toString());
            // Reset and drop the preloaded height first, then report 0 by 0; the size report is
            // skipped when no size listener is set.
            widgetView.reset();
            widgetView.removePreloadedHeight();
            SizeListener sizeListener = widgetView.sizeCallback;
            if (sizeListener != null) {
                sizeListener.onSizeChanged(0, 0);
            }
        }
    }

    public final void saveHints(Object obj) {
        io.sentry.s_2.g((io.sentry.s_2) this.owner, (File) this.payload, (io.sentry.hints.k) obj);
    }

    /**
     * The loaded bitmap is bundled with the activity and dialog into a ResultSubmitter, which the
     * shared ElementInspector instance receives as the callback for collecting the activity's
     * elements.
     */
    public final void onBitmapLoaded(Bitmap bitmap) {
        Activity activity = (Activity) this.owner;
        SurveyPopupDialog surveyPopupDialog = (SurveyPopupDialog) this.payload;
        ElementInspector.getInstance().elementAccessor.collectElements(activity, new ResultSubmitter(activity, surveyPopupDialog, bitmap));
    }

    @Override
    public final void invoke(Object obj) {
        // Kinds 0 and 1 expect a Media3 AnalyticsListener, every other kind an ExoPlayer one; only
        // kind 0 reads payload.
        switch (kind) {
            case 0:
                androidx.media3.common.DeviceInfo argument = (androidx.media3.common.DeviceInfo) this.payload;
                androidx.media3.exoplayer.analytics.AnalyticsListener listener = (androidx.media3.exoplayer.analytics.AnalyticsListener) obj;

                listener.onDeviceInfoChanged((androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime) this.owner, argument);
                return;
            case 1:
                androidx.media3.exoplayer.analytics.AnalyticsListener listener2 = (androidx.media3.exoplayer.analytics.AnalyticsListener) obj;

                listener2.onPlayerReleased((androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime) this.owner);
                return;
            default:
                com.google.android.exoplayer2.analytics.AnalyticsListener lifecycleEvent = (com.google.android.exoplayer2.analytics.AnalyticsListener) obj;

                lifecycleEvent.onPlayerReleased((com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime) this.owner);
                return;
        }
    }

    /**
     * What obj and obj2 mean depends on the callback the instance serves: view and Boolean, s_2
     * object and File, activity and dialog, event time and DeviceInfo, or G7.t_2 object and
     * Boolean.
     */
    public CallbackF(Object obj, Object obj2, int i) {
        this.kind = i;
        this.owner = obj;
        this.payload = obj2;
    }

    @Override
    public final void onComplete(Task task) {
        // Passes the task with the stored Boolean to a static helper of G7.t_2; the cast requires
        // owner to be of that type.
        G7.t_2.a((G7.t_2) this.owner, (Boolean) this.payload, task);
    }
}
