package event;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.util.ListenerSet;

public final class FlagChangedCallback implements ListenerSet.Event {
    public final AnalyticsListener.EventTime listener;
    public final int count;
    public final boolean flag;

    public FlagChangedCallback(AnalyticsListener.EventTime listener, int count, boolean flag) {
        this.listener = listener;
        this.count = count;
        this.flag = flag;
    }

    /**
     * Calls onDeviceVolumeChanged on each target; a target that is not an AnalyticsListener makes the
     * cast throw ClassCastException.
     */
    @Override
    public final void invoke(Object target)
    {
        ((AnalyticsListener) target).onDeviceVolumeChanged(listener, count, flag);
    }
}
