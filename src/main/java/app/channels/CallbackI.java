package app.channels;

import io.sentry.W0_2;
import io.sentry.U_2;

import java.util.Objects;

public final class CallbackI implements b0.m_2.a_2, F5.p_2.a_2, W0_2 {
    public final int kind;
    public final Object owner;
    public final Object payload;

    @Override
    public final void invoke(Object obj) {
        // Kind 0 expects an i0.b_2; any other kind expects an O4.b_2.
        switch (kind) {
            case 0:
                ((i0.b_2) obj).B0();
                return;
            default:
                ((O4.b_2) obj).P();
                return;
        }
    }

    public CallbackI(Object obj, Object obj2, int i) {
        this.kind = i;
        this.owner = obj;
        this.payload = obj2;
    }

    @Override
    public final void f(io.sentry.N_2 scope) {
        io.sentry.android.core.internal.gestures.c_2 gestureListener = (io.sentry.android.core.internal.gestures.c_2) this.owner;
        U_2 transaction = (U_2) this.payload;
        // Fails fast on a null listener before scope.E receives work built from it, rather than
        // later when that work runs.
        Objects.requireNonNull(gestureListener);
        scope.E(new co.belrabex.hypersnapsdk.liveness.ui.texturetracker.o_2(gestureListener, scope, transaction));
    }
}
