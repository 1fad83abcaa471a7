package app.channels;

import io.sentry.O0_2;
import io.sentry.V0_2;
import io.sentry.a2;

public final class CallbackH implements b0.m_2.a_2, F5.p_2.a_2, V0_2.a_2 {
    public final int kind;
    public final Object owner;
    public final Object payload;

    @Override
    public final void invoke(Object obj) {
        switch (kind) {
            case 0:
                ((i0.b_2) obj).D();
                return;
            case 1:
                ((O4.b_2) obj).o0();
                return;
            default:
                ((O4.b_2) obj).I();
                return;
        }
    }

    @Override
    public final void a(O0_2 context) {
        a2 options = (a2) this.owner;
        io.sentry.N_2 scope = (io.sentry.N_2) this.payload;
        // Reuses the context's baggage, or creates one with the options' logger and stores it, so
        // later reads see the same instance.
        io.sentry.d_2 baggage = context.a();
        if (baggage == null) {
            baggage = new io.sentry.d_2(options.getLogger());
            context.f(baggage);
        }
        // Only when e() holds is the baggage filled from scope and options and then a() called.
        if (baggage.e()) {
            baggage.p(scope, options);
            baggage.a();
        }
    }

    public CallbackH(Object obj, Object obj2, int i) {
        this.kind = i;
        this.owner = obj;
        this.payload = obj2;
    }
}
