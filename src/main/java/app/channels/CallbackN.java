package app.channels;

import java.util.Map;

public final class CallbackN implements b0.m_2.a_2, K4.b_2.a_2, F5.p_2.a_2 {
    public final int kind;
    public final Object owner;
    public final Object payload;

    @Override
    public final void invoke(Object obj) {
        // Kind 0 expects an i0.b_2; any other kind an O4.b_2.
        switch (kind) {
            case 0:
                ((i0.b_2) obj).d0();
                return;
            default:
                ((O4.b_2) obj).f0();
                return;
        }
    }

    public CallbackN(Object obj, Object obj2, int i) {
        this.kind = i;
        this.owner = obj;
        this.payload = obj2;
    }

    /**
     * Runs I4.j_2.c for its effect only and always returns null; payload must be a Map.
     */
    @Override
    public final Object b() {
        I4.j_2.c((I4.j_2) this.owner, (Map) this.payload);
        return null;
    }
}
