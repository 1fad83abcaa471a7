/*
 * Replays a DRM session manager error to an analytics listener, and through b hands owner and a
 * Map payload to a static helper of I4.j_2, returning null once that helper returns.
 */
package app.channels;

import java.util.Map;

public final class CallbackN implements androidx.media3.common.util.ListenerSet.Event, K4.b_2.a_2, com.google.android.exoplayer2.util.ListenerSet.Event {
    public final int kind;
    public final Object owner;
    public final Object payload;

    @Override
    public final void invoke(Object obj) {
        // Kind 0 expects a Media3 AnalyticsListener; any other kind an ExoPlayer one.
        switch (kind) {
            case 0:
                ((androidx.media3.exoplayer.analytics.AnalyticsListener) obj).onDrmSessionManagerError((androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime) owner, (Exception) payload);
                return;
            default:
                ((com.google.android.exoplayer2.analytics.AnalyticsListener) obj).onDrmSessionManagerError((com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime) owner, (Exception) payload);
                return;
        }
    }

    /**
     * obj is the event time or the I4.j_2 instance, and obj2 the Exception or the Map; only invoke
     * reads kind.
     */
    public CallbackN(Object obj, Object obj2, int i) {
        this.kind = i;
        this.owner = obj;
        this.payload = obj2;
    }

    @Override
    public final Object b() {
        I4.j_2.c((I4.j_2) this.owner, (Map) this.payload);
        return null;
    }
}
