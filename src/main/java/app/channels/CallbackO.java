/*
 * Answers a widget-load request by telling a ResultCallback whether a newly loaded spec differs
 * from what a WidgetView last recorded, and also serves as analytics event, b delegate and
 * task-completion listener. The change check compares against the campaignName, screenName and
 * pendingKeys that CallbackF.onWidgetLoaded records on the same view. onComplete turns a task's
 * outcome into a MethodChannel success or a firebase_messaging error.
 */
package app.channels;

import app.campaign.trigger.WidgetView;
import app.data.FlowStep;
import app.data.WidgetSpec;
import app.fonts.ViewFinder;
import app.storage.WidgetLoadTask.WidgetLoadListener;
import callbacks.ResultCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public final class CallbackO implements androidx.media3.common.util.ListenerSet.Event, K4.b_2.a_2, com.google.android.exoplayer2.util.ListenerSet.Event, OnCompleteListener, WidgetLoadListener {
    public final int kind;
    public final Object owner;
    public final Object payload;

    @Override
    public final void onWidgetLoaded(WidgetSpec widgetSpec) {
        WidgetView widgetView = (WidgetView) this.owner;
        ResultCallback changeCallback = (ResultCallback) this.payload;
        HashSet<String> hashSet = WidgetView.PRELOADED_KEYS;
        Objects.requireNonNull(widgetView);
        // Starts true and is cleared only in the DEFAULT branch, when neither the campaign nor the
        // step id differs.
        boolean changed = true;
        if (widgetSpec != null && (widgetSpec.widgetStep != null || widgetSpec.content.hasStories)) {
            String str = widgetSpec.widgetType;
            Objects.requireNonNull(str);
            // Any widgetType other than DEFAULT or STORIES reports nothing at all.
            if (str.equals("DEFAULT")) {
                if (changeCallback != null) {
                    boolean campaignChanged = !Objects.equals(widgetSpec.campaignId, widgetView.campaignName);
                    FlowStep flowStep = widgetSpec.widgetStep;
                    // Changed when the campaign id differs or a non-null step has another id; a
                    // spec without a step never counts as a step change. E.g. same campaign,
                    // stored screen home, new step home gives false, new step detail gives true.
                    if (!(flowStep != null && !Objects.equals(flowStep.stepId, widgetView.screenName)) && !campaignChanged) {
                        changed = false;
                    }
                    changeCallback.onResult(changed);
                }
            } else if (str.equals("STORIES")) {
                Set<String> collectNames = ViewFinder.collectNames(widgetSpec.content.stories);
                // Set equality ignores order, so the same story names in any order report false;
                // with a null callback nothing is reported.
                if (!widgetView.pendingKeys.equals(collectNames) && changeCallback != null) {
                    changeCallback.onResult(true);
                } else if (changeCallback != null) {
                    changeCallback.onResult(false);
                }
            }
        } else if (changeCallback != null) {
            changeCallback.onResult(true);
        }
    }

    @Override
    public final void invoke(Object obj) {
        // Kind 1 has no case of its own and falls through to the default shuffle-mode call.
        switch (kind) {
            // Kind 0 is the only Media3 case; kinds 2, 3 and the default all cast to ExoPlayer
            // types.
            case 0:
                ((androidx.media3.exoplayer.analytics.AnalyticsListener) obj).onSkipSilenceEnabledChanged((androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime) owner, (Boolean) payload);
                return;
            case 2:
                ((com.google.android.exoplayer2.analytics.AnalyticsListener) obj).onSkipSilenceEnabledChanged((com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime) owner, (Boolean) payload);
                return;
            case 3:
                Object eventTime = this.owner;
                Object mediaLoadData = this.payload;

                ((com.google.android.exoplayer2.analytics.AnalyticsListener) obj).onUpstreamDiscarded((com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime) eventTime, (com.google.android.exoplayer2.source.MediaLoadData) mediaLoadData);
                return;
            default:
                ((com.google.android.exoplayer2.analytics.AnalyticsListener) obj).onShuffleModeChanged((com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime) owner, (Boolean) payload);
                return;
        }
    }

    public CallbackO(Object obj, Object obj2, int i) {
        this.kind = i;
        this.owner = obj;
        this.payload = obj2;
    }

    @Override
    public final Object b() {
        // Returns whatever the static helper of I4.j_2 returns for owner and payload.
        return I4.j_2.b((I4.j_2) this.owner, (C4.t_2) this.payload);
    }

    @Override
    public final void onComplete(Task task) {
        io.flutter.plugins.firebase.messaging.d_2 messagingPlugin = (io.flutter.plugins.firebase.messaging.d_2) this.owner;
        io.flutter.plugin.common.MethodChannel.Result result = (io.flutter.plugin.common.MethodChannel.Result) this.payload;
        Objects.requireNonNull(messagingPlugin);
        // On success the task's result is passed to the channel as it is, null included.
        if (task.isSuccessful()) {
            result.success(task.getResult());
            return;
        }
        Throwable exception = task.getException();
        // The message argument and the details map's message both come from the exception; with no
        // exception the argument is null while the map carries the fixed fallback text, and code
        // is always unknown.
        String message = exception != null ? exception.getMessage() : null;
        HashMap details = new HashMap();
        details.put("code", "unknown");
        if (exception != null) {
            details.put("message", exception.getMessage());
        } else {
            details.put("message", "An unknown error has occurred.");
        }
        result.error("firebase_messaging", message, details);
    }
}
