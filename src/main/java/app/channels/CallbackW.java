/*
 * Replays Media3 playback or track-selection parameter changes to analytics listeners, and as f
 * gives a scope an AltCallbackB of kind 7 built from the stored transaction and that scope.
 */
package app.channels;

import io.sentry.W0_2;
import io.sentry.android.core.ActivityLifecycleIntegration;
import io.sentry.U_2;

import java.util.Objects;

public final class CallbackW implements androidx.media3.common.util.ListenerSet.Event, W0_2 {
    public final int kind;
    public final Object owner;
    public final Object payload;

    @Override
    public final void invoke(Object obj) {
        // Both kinds target a Media3 AnalyticsListener: kind 0 reports the playback parameters and every
        // other kind the track-selection parameters.
        switch (kind) {
            case 0:
                ((androidx.media3.exoplayer.analytics.AnalyticsListener) obj).onPlaybackParametersChanged((androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime) owner, (androidx.media3.common.PlaybackParameters) payload);
                return;
            default:
                ((androidx.media3.exoplayer.analytics.AnalyticsListener) obj).onTrackSelectionParametersChanged((androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime) owner, (androidx.media3.common.TrackSelectionParameters) payload);
                return;
        }
    }

    public CallbackW(Object obj, Object obj2, int i) {
        this.kind = i;
        this.owner = obj;
        this.payload = obj2;
    }

    @Override
    public final void f(io.sentry.N_2 scope) {
        ActivityLifecycleIntegration activityLifecycleIntegration = (ActivityLifecycleIntegration) this.owner;
        U_2 transaction = (U_2) this.payload;
        Objects.requireNonNull(activityLifecycleIntegration);
        // The AltCallbackB keeps the transaction as owner and the scope as payload, so its b calls
        // g on this scope only when handed this same transaction object.
        scope.E(new AltCallbackB(transaction, scope, 7));
    }
}
