/*
 * Replays Media3 audio-attribute or video-size changes to analytics listeners, and through b
 * forwards owner and payload to a static helper of I4.j_2 and returns its result. Kind 0 sends
 * audio attributes, and any other kind sends the video size.
 */
package app.channels;

public final class CallbackL implements androidx.media3.common.util.ListenerSet.Event, K4.b_2.a_2 {
    public final int kind;
    public final Object owner;
    public final Object payload;

    @Override
    public final void invoke(Object obj) {
        switch (kind) {
            case 0:
                ((androidx.media3.exoplayer.analytics.AnalyticsListener) obj).onAudioAttributesChanged((androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime) owner, (androidx.media3.common.AudioAttributes) payload);
                return;
            default:
                // The new callback runs before the deprecated one, and argument.width is read between
                // them, so a null payload throws there.
                androidx.media3.common.VideoSize argument = (androidx.media3.common.VideoSize) this.payload;
                androidx.media3.exoplayer.analytics.AnalyticsListener listener = (androidx.media3.exoplayer.analytics.AnalyticsListener) obj;
                androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime = (androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime) owner;
                listener.onVideoSizeChanged(eventTime, argument);
                int value = argument.width;
                // The older call gets width, height, 0 for the rotation argument, then the pixel
                // ratio; e.g. a 1920x1080 size with ratio 1.0 arrives as 1920, 1080, 0, 1.0.
                listener.onVideoSizeChanged(eventTime, value, argument.height, 0, argument.pixelWidthHeightRatio);
                return;
        }
    }

    public CallbackL(Object obj, Object obj2, int i) {
        this.kind = i;
        this.owner = obj;
        this.payload = obj2;
    }

    @Override
    public final Object b() {
        return I4.j_2.d((I4.j_2) this.owner, (C4.t_2) this.payload);
    }
}
