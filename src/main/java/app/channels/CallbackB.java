/*
 * Carries one bandwidth-estimate report and replays it to each analytics listener it is invoked
 * on, Media3 for kind 0 and ExoPlayer otherwise, passing index, timeA and timeB unchanged and in
 * that order.
 */
package app.channels;

public final class CallbackB implements androidx.media3.common.util.ListenerSet.Event, com.google.android.exoplayer2.util.ListenerSet.Event {
    public final int kind;
    public final int index;
    public final Object owner;

    public final long timeA;

    public final long timeB;

    @Override
    public final void invoke(Object obj) {
        switch (kind) {
            case 0:
                ((androidx.media3.exoplayer.analytics.AnalyticsListener) obj).onBandwidthEstimate((androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime) owner, index, timeA, timeB);
                return;
            // Any kind other than 0 casts owner to an ExoPlayer EventTime and passes it with index and the times,
            // so a mismatched owner throws ClassCastException here.
            default:
                int i = this.index;
                com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime eventTime = (com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime) this.owner;
                long j = this.timeA;

                ((com.google.android.exoplayer2.analytics.AnalyticsListener) obj).onBandwidthEstimate(eventTime, i, j, timeB);
                return;
        }

    }

    /**
     * Argument order differs from field order: obj is the event time, i the index, j and j7 the
     * two times, and the last int is kind.
     */
    public CallbackB(Object obj, int i, long j, long j7, int i7) {
        this.kind = i7;
        this.owner = obj;
        this.index = i;
        this.timeA = j;
        this.timeB = j7;
    }
}
