package event;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.util.ListenerSet;

public final class TransitionCallback implements ListenerSet.Event {
    public final AnalyticsListener.EventTime listener;
    public final int index;
    public final Player.PositionInfo from;
    public final Player.PositionInfo to;

    public TransitionCallback(AnalyticsListener.EventTime listener, int index,
               Player.PositionInfo from, Player.PositionInfo to) {
        this.listener = listener;
        this.index = index;
        this.from = from;
        this.to = to;
    }

    @Override
    public final void invoke(Object target)
    {
        final int contextLength = this.index;
        // A target that is not an AnalyticsListener makes this cast throw ClassCastException.
        final AnalyticsListener client = (AnalyticsListener) target;
        // The deprecated callback runs first, then the one with both positions and the stored reason.
        client.onPositionDiscontinuity(listener, contextLength);
        client.onPositionDiscontinuity(listener, from, to, contextLength);
    }
}
