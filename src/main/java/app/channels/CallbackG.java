package app.channels;

public final class CallbackG implements b0.m_2.a_2 {
    public final int kind;
    public final i0.b_2.a_2 listener;

    @Override
    public final void invoke(Object obj) {
        // Only the argument is used: kind 0 calls w0 and every other kind x0, both on an i0.b_2.
        switch (kind) {
            case 0:
                i0.b_2 analyticsListener = (i0.b_2) obj;

                analyticsListener.w0();
                return;
            default:
                i0.b_2 analyticsListener2 = (i0.b_2) obj;

                analyticsListener2.x0();
                return;
        }

    }

    public CallbackG(i0.b_2.a_2 eventTime, int i) {
        this.kind = i;
        this.listener = eventTime;
    }
}
