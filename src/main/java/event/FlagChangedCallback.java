package event;

import bitstream.ListenerSet.MethodCallHandler;

public final class FlagChangedCallback implements MethodCallHandler {
    public final NotificationsApiClient.Listener listener;
    public final int count;
    public final boolean flag;

    public FlagChangedCallback(NotificationsApiClient.Listener listener, int count, boolean flag) {
        this.listener = listener;
        this.count = count;
        this.flag = flag;
    }

    /**
     * Calls onFlagChanged on each target; a target that is not a NotificationsApiClient makes the
     * cast throw ClassCastException.
     */
    @Override
    public final void invoke(Object target)
    {
        ((NotificationsApiClient) target).onFlagChanged();
    }
}
