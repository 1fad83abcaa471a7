package app.channels;

public final class CallbackS implements b0.m_2.a_2 {
    public final int kind;
    public final i0.b_2.a_2 listener;

    public final h0.b_2 payload;

    @Override
    public final void invoke(Object obj) {
        switch (kind) {
            case 0:
                ((i0.b_2) obj).n0();
                return;
            // Any kind other than 0 forwards the stored counters; kind 0 calls n0 without them.
            default:
                h0.b_2 counters = this.payload;

                ((i0.b_2) obj).t(counters);
                return;
        }

    }

    public CallbackS(i0.b_2.a_2 eventTime, h0.b_2 counters, int i) {
        this.kind = i;
        this.listener = eventTime;
        this.payload = counters;
    }
}
