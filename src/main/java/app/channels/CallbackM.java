/*
 * Has no kind: invoke always reports a Media3 DRM session release for the event time in owner,
 * while b passes all three fields to a static helper of H4.a_2 and returns null.
 */
package app.channels;

public final class CallbackM implements androidx.media3.common.util.ListenerSet.Event, K4.b_2.a_2 {
    public final Object owner;
    public final Object payload;
    public final Object extra;

    public CallbackM(Object obj, Object obj2, Object obj3) {
        this.owner = obj;
        this.payload = obj2;
        this.extra = obj3;
    }

    @Override
    public final Object b() {
        H4.a_2.c((H4.a_2) this.owner, (C4.t_2) this.payload, (C4.o_2) this.extra);
        return null;
    }

    @Override
    public final void invoke(Object obj) {
        ((androidx.media3.exoplayer.analytics.AnalyticsListener) obj).onDrmSessionReleased((androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime) owner);
    }
}
