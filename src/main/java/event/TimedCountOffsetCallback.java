package event;

import bitstream.ListenerSet.MethodCallHandler;

public final class TimedCountOffsetCallback implements MethodCallHandler {
    public final NotificationsApiClient.Listener listener;
    public final int count;
    public final long timestamp;
    public final long offset;

    public TimedCountOffsetCallback(NotificationsApiClient.Listener listener, int count, long timestamp, long offset) {
        this.listener = listener;
        this.count = count;
        this.timestamp = timestamp;
        this.offset = offset;
    }

    /**
     * Calls onTimedCountWithOffset on each target; a target that is not a NotificationsApiClient
     * makes the cast throw ClassCastException.
     */
    @Override
    public final void invoke(Object target)
    {
        ((NotificationsApiClient) target).onTimedCountWithOffset();
    }
}
