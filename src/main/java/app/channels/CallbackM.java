package app.channels;

public final class CallbackM implements b0.m_2.a_2, K4.b_2.a_2 {
    public final Object owner;
    public final Object payload;
    public final Object extra;

    public CallbackM(Object obj, Object obj2, Object obj3) {
        this.owner = obj;
        this.payload = obj2;
        this.extra = obj3;
    }

    /**
     * Runs H4.a_2.c for its effect only and always returns null.
     */
    @Override
    public final Object b() {
        H4.a_2.c((H4.a_2) this.owner, (C4.t_2) this.payload, (C4.o_2) this.extra);
        return null;
    }

    @Override
    public final void invoke(Object obj) {
        ((i0.b_2) obj).w();
    }
}
