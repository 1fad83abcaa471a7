package event;

import bitstream.ListenerSet.MethodCallHandler;
import com.google.android.exoplayer2.Z_2;

public final class TransitionCallback implements MethodCallHandler {
    public final NotificationsApiClient.Listener listener;
    public final int index;
    public final Z_2.d_2 from;
    public final Z_2.d_2 to;

    public TransitionCallback(NotificationsApiClient.Listener listener, int index,
               Z_2.d_2 from, Z_2.d_2 to) {
        this.listener = listener;
        this.index = index;
        this.from = from;
        this.to = to;
    }

    @Override
    public final void invoke(Object target)
    {
        final int contextLength = this.index;
        // A target that is not a NotificationsApiClient makes this cast throw ClassCastException.
        final NotificationsApiClient client = (NotificationsApiClient) target;
        // beginTransition runs first, then applyTransition receives the stored index.
        client.beginTransition();
        client.applyTransition(contextLength);
    }
}
