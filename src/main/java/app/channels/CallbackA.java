package app.channels;

/**
 * One class serves two listener interfaces, and kind picks the call: 0 expects an i0.b_2, any
 * other value an O4.b_2.
 */
public final class CallbackA implements b0.m_2.a_2, F5.p_2.a_2 {
    public final int kind;
    public final Object payload;

    public final int owner;

    @Override
    public final void invoke(Object obj) {
        switch (kind) {
            case 0:
                ((i0.b_2) obj).t0();
                return;
            default:
                ((O4.b_2) obj).y();
                return;
        }
    }

    public CallbackA(Object obj, int owner, int i) {
        this.kind = i;
        this.payload = obj;
        this.owner = owner;
    }
}
