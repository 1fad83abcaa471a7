package event;

import bitstream.ListenerSet.MethodCallHandler;

public final class TimedCountCallback implements MethodCallHandler {
    public final NotificationsApiClient.Listener listener;
    public final int count;
    public final long timestamp;

    public TimedCountCallback(NotificationsApiClient.Listener listener, int count, long timestamp) {
        this.listener = listener;
        this.count = count;
        this.timestamp = timestamp;
    }

    /**
     * Calls onTimedCount on each target; a target that is not a NotificationsApiClient makes the
     * cast throw ClassCastException.
     */
    @Override
    public final void invoke(Object target)
    {
        ((NotificationsApiClient) target).onTimedCount();
    }
}
