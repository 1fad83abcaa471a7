/*
 * Replays one audio renderer state change, with its decoder counters, to Media3 analytics
 * listeners; the field named listener holds the event time.
 */
package app.channels;

public final class CallbackS implements androidx.media3.common.util.ListenerSet.Event {
    public final int kind;
    public final androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime listener;

    public final androidx.media3.exoplayer.DecoderCounters payload;

    @Override
    public final void invoke(Object obj) {
        switch (kind) {
            case 0:
                ((androidx.media3.exoplayer.analytics.AnalyticsListener) obj).onAudioEnabled(listener, payload);
                return;
            // Kind 0 reports the audio renderer enabled, any other kind disabled.
            default:
                androidx.media3.exoplayer.DecoderCounters counters = this.payload;
                ((androidx.media3.exoplayer.analytics.AnalyticsListener) obj).onAudioDisabled(listener, counters);
                return;
        }

    }

    /**
     * Counters and event time are stored as given and handed on unchanged, so the same
     * DecoderCounters object reaches every listener the event is invoked on.
     */
    public CallbackS(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, androidx.media3.exoplayer.DecoderCounters counters, int i) {
        this.kind = i;
        this.listener = eventTime;
        this.payload = counters;
    }
}
