package app.channels;

public final class CallbackJ implements b0.m_2.a_2, F5.p_2.a_2, io.sentry.util.e_2.a_2 {
    public final int kind;
    public final Object owner;

    public final Object payload;

    @Override
    public final void invoke(Object obj) {
        // Kinds 0 and 1 both target i0.b_2 with different calls; any other kind targets O4.b_2.
        switch (kind) {
            case 0:
                ((i0.b_2) obj).f0();
                return;
            case 1:
                ((i0.b_2) obj).z();
                return;
            default:
                ((O4.b_2) obj).l0();
                return;
        }
    }

    public CallbackJ(Object obj, Object obj2, int i) {
        this.kind = i;
        this.owner = obj;
        this.payload = obj2;
    }
}
