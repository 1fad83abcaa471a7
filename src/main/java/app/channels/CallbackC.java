package app.channels;

public final class CallbackC implements b0.m_2.a_2, F5.p_2.a_2 {
    public final int kind;
    public final Object owner;
    public final String tag;

    public final long timeA;

    public final long timeB;

    @Override
    public final void invoke(Object obj) {
        // Calls run in the written order on one listener; kind 0 expects an i0.b_2, any other kind
        // an O4.b_2, else the cast throws.
        switch (kind) {
            case 0:
                i0.b_2 listener = (i0.b_2) obj;
                listener.z0();
                listener.j0();
                return;
            default:
                O4.b_2 lifecycleEvent = (O4.b_2) obj;
                lifecycleEvent.R();
                lifecycleEvent.b0();
                lifecycleEvent.L0();
                return;
        }

    }

    public CallbackC(Object obj, String str, long j, long j7, int i) {
        this.kind = i;
        this.owner = obj;
        this.tag = str;
        this.timeA = j;
        this.timeB = j7;
    }
}
