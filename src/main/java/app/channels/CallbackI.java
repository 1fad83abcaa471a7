/*
 * Either replays one player error to an analytics listener or, as f, passes scope.E a new object
 * built from the gesture listener, the scope and the transaction; owner and payload must match
 * whichever role the instance was built for.
 */
package app.channels;

import io.sentry.W0_2;
import io.sentry.U_2;

import java.util.Objects;

public final class CallbackI implements androidx.media3.common.util.ListenerSet.Event, com.google.android.exoplayer2.util.ListenerSet.Event, W0_2 {
    public final int kind;
    public final Object owner;
    public final Object payload;

    @Override
    public final void invoke(Object obj) {
        // Kind 0 expects a Media3 AnalyticsListener; any other kind expects an ExoPlayer one.
        switch (kind) {
            case 0:
                ((androidx.media3.exoplayer.analytics.AnalyticsListener) obj).onPlayerError((androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime) owner, (androidx.media3.common.PlaybackException) payload);
                return;
            default:
                ((com.google.android.exoplayer2.analytics.AnalyticsListener) obj).onPlayerError((com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime) owner, (com.google.android.exoplayer2.PlaybackException) payload);
                return;
        }
    }

    /**
     * obj is the event time or the gesture listener, and obj2 the PlaybackException or the
     * transaction.
     */
    public CallbackI(Object obj, Object obj2, int i) {
        this.kind = i;
        this.owner = obj;
        this.payload = obj2;
    }

    @Override
    public final void f(io.sentry.N_2 scope) {
        io.sentry.android.core.internal.gestures.c_2 gestureListener = (io.sentry.android.core.internal.gestures.c_2) this.owner;
        U_2 transaction = (U_2) this.payload;
        // A null owner throws here, so scope.E is never reached.
        Objects.requireNonNull(gestureListener);
        scope.E(new co.belrabex.hypersnapsdk.liveness.ui.texturetracker.o_2(gestureListener, scope, transaction));
    }
}
