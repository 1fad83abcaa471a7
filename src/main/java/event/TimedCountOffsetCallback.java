package event;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.util.ListenerSet;

public final class TimedCountOffsetCallback implements ListenerSet.Event {
    public final AnalyticsListener.EventTime listener;
    public final int count;
    public final long timestamp;
    public final long offset;

    public TimedCountOffsetCallback(AnalyticsListener.EventTime listener, int count, long timestamp, long offset) {
        this.listener = listener;
        this.count = count;
        this.timestamp = timestamp;
        this.offset = offset;
    }

    /**
     * Calls onAudioUnderrun on each target; a target that is not an AnalyticsListener makes the
     * cast throw ClassCastException.
     */
    @Override
    public final void invoke(Object target)
    {
        ((AnalyticsListener) target).onAudioUnderrun(listener, count, timestamp, offset);
    }
}
