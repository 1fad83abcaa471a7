package app.channels;

import com.appsflyer.internal.AFb1rSDK;
import com.appsflyer.internal.AFi1dSDK;
import com.appsflyer.internal.AFi1jSDK;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import io.sentry.U_2;
import io.sentry.V0_2;
import io.sentry.W0_2;
import io.sentry.flutter.SentryFlutterPlugin;
import io.sentry.j2_2;

import java.util.Objects;

/**
 * kind only matters in b; every other method ignores it and casts owner and payload to the types
 * that method needs.
 */
public final class AltCallbackB implements b0.m_2.b_2, AFi1dSDK, F5.p_2.a_2, F5.p_2.b_2, OnCompleteListener, io.sentry.util.e_2.a_2, V0_2.c_2, W0_2 {
    public final int kind;
    public final Object owner;
    public final Object payload;

    @Override
    public final void c(Object obj, F5.k flags) {
        O4.E_2.u0((O4.E_2) this.owner, (com.google.android.exoplayer2.Z_2) this.payload, (O4.b_2) obj, flags);
    }

    @Override
    public final void b(U_2 transaction) {
        switch (kind) {
            case 6:
                j2_2 tracer = (j2_2) this.owner;
                io.sentry.N_2 scope = (io.sentry.N_2) this.payload;
                Objects.requireNonNull(tracer);
                // Identity comparison: scope.g runs only for this exact tracer, and any other
                // transaction is ignored.
                if (transaction == tracer) {
                    scope.g();
                    return;
                }
                return;
            case 7:
                // Same as kind 6, but matched against a stored transaction instead of a tracer.
                U_2 expected = (U_2) this.owner;
                io.sentry.N_2 scope2 = (io.sentry.N_2) this.payload;
                if (transaction == expected) {
                    scope2.g();
                    return;
                }
                return;
            default:
                // Every other kind hands the transaction, with the stored scope, to c_2.b.
                io.sentry.android.core.internal.gestures.c_2.b((io.sentry.android.core.internal.gestures.c_2) this.owner, (io.sentry.N_2) this.payload, transaction);
                return;
        }
    }

    public AltCallbackB(Object obj, Object obj2, int i) {
        this.kind = i;
        this.owner = obj;
        this.payload = obj2;
    }

    @Override
    public final void a(Object obj, Y.j_2 flags) {
        i0.i0_2.g0((i0.i0_2) this.owner, (Y.s_2) this.payload, (i0.b_2) obj, flags);
    }

    /**
     * Always calls g0, whatever kind is set.
     */
    @Override
    public final void invoke(Object obj) {
        ((O4.b_2) obj).g0();
    }

    @Override
    public final void f(io.sentry.N_2 scope) {
        // owner must be a String and payload the result object passed to SentryFlutterPlugin.b.
        SentryFlutterPlugin.b((String) this.owner, (X8.j_2.d_2) this.payload, scope);
    }

    @Override
    public final void onComplete(Task task) {
        u8.a_2.b((u8.a_2) this.owner, (X8.j_2.d_2) this.payload, task);
    }

    @Override
    public final void onRequestFinished() {
        AFb1rSDK.f((AFb1rSDK) this.owner, (AFi1jSDK) this.payload);
    }
}
