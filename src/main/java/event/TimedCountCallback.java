package event;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.util.ListenerSet;

public final class TimedCountCallback implements ListenerSet.Event {
    public final AnalyticsListener.EventTime listener;
    public final int count;
    public final long timestamp;

    public TimedCountCallback(AnalyticsListener.EventTime listener, int count, long timestamp) {
        this.listener = listener;
        this.count = count;
        this.timestamp = timestamp;
    }

    /**
     * Calls onDroppedVideoFrames on each target; a target that is not an AnalyticsListener makes the
     * cast throw ClassCastException.
     */
    @Override
    public final void invoke(Object target)
    {
        ((AnalyticsListener) target).onDroppedVideoFrames(listener, count, timestamp);
    }
}
