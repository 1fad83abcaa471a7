package app.channels;

public final class CallbackL implements b0.m_2.a_2, K4.b_2.a_2 {
    public final int kind;
    public final Object owner;
    public final Object payload;

    @Override
    public final void invoke(Object obj) {
        switch (kind) {
            case 0:
                ((i0.b_2) obj).r0();
                return;
            default:
                // a runs before b, and argument.a is read between them, so a null payload throws
                // there.
                Y.F_2 argument = (Y.F_2) this.payload;

                i0.b_2 listener = (i0.b_2) obj;
                listener.a(argument);
                int value = argument.a;
                listener.b();
                return;
        }
    }

    public CallbackL(Object obj, Object obj2, int i) {
        this.kind = i;
        this.owner = obj;
        this.payload = obj2;
    }

    /**
     * Returns whatever I4.j_2.d yields; payload must be a C4.t_2.
     */
    @Override
    public final Object b() {
        return I4.j_2.d((I4.j_2) this.owner, (C4.t_2) this.payload);
    }
}
