/*
 * Carries a Boolean state change for analytics listeners or, as f, passes scope.E a new object
 * built from an ActivityLifecycleIntegration, the scope and a transaction. Kind 0 sends a Media3
 * is-playing change, and any other kind sends ExoPlayer loading changes.
 */
package app.channels;

import io.sentry.W0_2;
import io.sentry.android.core.ActivityLifecycleIntegration;
import io.sentry.U_2;

import java.util.Objects;

public final class CallbackK implements androidx.media3.common.util.ListenerSet.Event, com.google.android.exoplayer2.util.ListenerSet.Event, io.sentry.util.e_2.a_2, W0_2 {
    public final int kind;
    public final Object owner;
    public final Object payload;

    @Override
    public final void invoke(Object obj) {
        // Any kind other than 0 reports the loading change twice, deprecated call first, on the same
        // ExoPlayer listener.
        switch (kind) {
            // Every branch unboxes payload into a boolean listener parameter, so a null payload
            // throws NullPointerException.
            case 0:
                ((androidx.media3.exoplayer.analytics.AnalyticsListener) obj).onIsPlayingChanged((androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime) owner, (Boolean) payload);
                return;
            default:
                com.google.android.exoplayer2.analytics.AnalyticsListener lifecycleEvent = (com.google.android.exoplayer2.analytics.AnalyticsListener) obj;
                com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime eventTime = (com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime) owner;
                lifecycleEvent.onLoadingChanged(eventTime, (Boolean) payload);
                lifecycleEvent.onIsLoadingChanged(eventTime, (Boolean) payload);
                return;
        }
    }

    /**
     * obj is the event time or the integration, obj2 the Boolean or the transaction.
     */
    public CallbackK(Object obj, Object obj2, int i) {
        this.kind = i;
        this.owner = obj;
        this.payload = obj2;
    }

    @Override
    public final void f(io.sentry.N_2 scope) {
        ActivityLifecycleIntegration activityLifecycleIntegration = (ActivityLifecycleIntegration) this.owner;
        U_2 transaction = (U_2) this.payload;
        // A null integration throws here, so scope.E is not called.
        Objects.requireNonNull(activityLifecycleIntegration);
        scope.E(new io.sentry.android.core.f_2(activityLifecycleIntegration, scope, transaction));
    }
}
