package app.channels;

public final class CallbackB implements b0.m_2.a_2, F5.p_2.a_2 {
    public final int kind;
    public final int index;
    public final Object owner;

    public final long timeA;

    public final long timeB;

    @Override
    public final void invoke(Object obj) {
        switch (kind) {
            case 0:
                ((i0.b_2) obj).U();
                return;
            // Any kind other than 0 casts owner to O4.b_2.a_2 and passes it with index and timeA,
            // so a mismatched owner throws ClassCastException here.
            default:
                int i = this.index;
                O4.b_2.a_2 eventTime = (O4.b_2.a_2) this.owner;
                long j = this.timeA;

                ((O4.b_2) obj).M0(eventTime, i, j);
                return;
        }

    }

    public CallbackB(Object obj, int i, long j, long j7, int i7) {
        this.kind = i7;
        this.owner = obj;
        this.index = i;
        this.timeA = j;
        this.timeB = j7;
    }
}
