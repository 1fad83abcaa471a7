/*
 * Replays one audio-decoder-initialized report to an analytics listener, Media3 when kind is 0 and
 * ExoPlayer otherwise. Each invoke makes two calls on the same listener: the four-argument form
 * with both times, then the three-argument form given only timeB, so timeA reaches the listener
 * through the first call alone.
 */
package app.channels;

public final class CallbackC implements androidx.media3.common.util.ListenerSet.Event, com.google.android.exoplayer2.util.ListenerSet.Event {
    public final int kind;
    public final Object owner;
    public final String tag;

    public final long timeA;

    public final long timeB;

    @Override
    public final void invoke(Object obj) {
        // Calls run in the written order on one listener; kind 0 expects a Media3 AnalyticsListener,
        // any other kind an ExoPlayer one, else the cast throws.
        switch (kind) {
            case 0:
                androidx.media3.exoplayer.analytics.AnalyticsListener listener = (androidx.media3.exoplayer.analytics.AnalyticsListener) obj;
                androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime = (androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime) owner;
                listener.onAudioDecoderInitialized(eventTime, tag, timeA, timeB);
                listener.onAudioDecoderInitialized(eventTime, tag, timeB);
                return;
            default:
                com.google.android.exoplayer2.analytics.AnalyticsListener lifecycleEvent = (com.google.android.exoplayer2.analytics.AnalyticsListener) obj;
                com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime time = (com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime) owner;
                lifecycleEvent.onAudioDecoderInitialized(time, tag, timeA, timeB);
                lifecycleEvent.onAudioDecoderInitialized(time, tag, timeB);
                return;
        }

    }

    /**
     * str becomes tag and is passed through untouched, null included; j is timeA and j7 is timeB,
     * the order in which the four-argument call receives them.
     */
    public CallbackC(Object obj, String str, long j, long j7, int i) {
        this.kind = i;
        this.owner = obj;
        this.tag = str;
        this.timeA = j;
        this.timeB = j7;
    }
}
