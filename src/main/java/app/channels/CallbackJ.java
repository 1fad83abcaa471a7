/*
 * Replays one audio failure, held as a plain Exception in payload with its event time in owner, to
 * each analytics listener it is invoked on; there is no ExoPlayer codec-error case, so kind 1 is
 * the only way a codec error is sent.
 */
package app.channels;

public final class CallbackJ implements androidx.media3.common.util.ListenerSet.Event, com.google.android.exoplayer2.util.ListenerSet.Event, io.sentry.util.e_2.a_2 {
    public final int kind;
    public final Object owner;

    public final Object payload;

    @Override
    public final void invoke(Object obj) {
        // Kinds 0 and 1 both target a Media3 AnalyticsListener with different calls; any other kind
        // targets an ExoPlayer one.
        switch (kind) {
            case 0:
                ((androidx.media3.exoplayer.analytics.AnalyticsListener) obj).onAudioSinkError((androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime) owner, (Exception) payload);
                return;
            case 1:
                ((androidx.media3.exoplayer.analytics.AnalyticsListener) obj).onAudioCodecError((androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime) owner, (Exception) payload);
                return;
            default:
                ((com.google.android.exoplayer2.analytics.AnalyticsListener) obj).onAudioSinkError((com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime) owner, (Exception) payload);
                return;
        }
    }

    /**
     * Any Exception subtype fits payload because invoke casts only to Exception, and a null
     * exception is passed on unchanged.
     */
    public CallbackJ(Object obj, Object obj2, int i) {
        this.kind = i;
        this.owner = obj;
        this.payload = obj2;
    }
}
