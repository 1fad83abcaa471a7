package app.channels;

import io.sentry.W0_2;
import io.sentry.android.core.ActivityLifecycleIntegration;
import io.sentry.U_2;

import java.util.Objects;

public final class CallbackK implements b0.m_2.a_2, F5.p_2.a_2, io.sentry.util.e_2.a_2, W0_2 {
    public final int kind;
    public final Object owner;
    public final Object payload;

    @Override
    public final void invoke(Object obj) {
        // Any kind other than 0 calls z then C0, in that order, on the same O4.b_2.
        switch (kind) {
            case 0:
                ((i0.b_2) obj).c0();
                return;
            default:
                O4.b_2 lifecycleEvent = (O4.b_2) obj;
                lifecycleEvent.z();
                lifecycleEvent.C0();
                return;
        }
    }

    public CallbackK(Object obj, Object obj2, int i) {
        this.kind = i;
        this.owner = obj;
        this.payload = obj2;
    }

    @Override
    public final void f(io.sentry.N_2 scope) {
        ActivityLifecycleIntegration activityLifecycleIntegration = (ActivityLifecycleIntegration) this.owner;
        U_2 transaction = (U_2) this.payload;
        // Fails fast on a null integration before scope.E receives work that holds the
        // integration, scope and transaction.
        Objects.requireNonNull(activityLifecycleIntegration);
        scope.E(new io.sentry.android.core.f_2(activityLifecycleIntegration, scope, transaction));
    }
}
