package app.channels;

/**
 * One class serves two listener interfaces, and kind picks the call: 0 expects a Media3
 * AnalyticsListener, any other value an ExoPlayer one.
 */
public final class CallbackA implements androidx.media3.common.util.ListenerSet.Event, com.google.android.exoplayer2.util.ListenerSet.Event {
    public final int kind;
    public final Object payload;

    public final int owner;

    @Override
    public final void invoke(Object obj) {
        switch (kind) {
            case 0:
                ((androidx.media3.exoplayer.analytics.AnalyticsListener) obj).onPlaybackStateChanged((androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime) payload, owner);
                return;
            default:
                ((com.google.android.exoplayer2.analytics.AnalyticsListener) obj).onPlaybackStateChanged((com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime) payload, owner);
                return;
        }
    }

    public CallbackA(Object obj, int owner, int i) {
        this.kind = i;
        this.payload = obj;
        this.owner = owner;
    }
}
