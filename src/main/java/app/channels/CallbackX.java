package app.channels;

import co.belrabex.crashguard.CrashGuard;
import co.belrabex.crashguard.objects.CrashguardConfig;

import io.sentry.a2;
import io.sentry.android.core.SentryAndroidOptions;
import io.sentry.g1_2;

public final class CallbackX implements b0.m_2.a_2, g1_2.a_2, F5.p_2.a_2, X8.a_2.e_2, io.sentry.util.e_2.a_2, Mb.d_2.a_2 {
    public final int kind;
    public final Object owner;
    public final Object payload;

    @Override
    public final void a(a2 options) {
        // owner must be a String and payload a CrashguardConfig, and options must be
        // SentryAndroidOptions, or the cast throws.
        CrashGuard.a((String) this.owner, (CrashguardConfig) this.payload, (SentryAndroidOptions) options);
    }

    @Override
    public final void d(Object obj) {
        io.flutter.plugins.camera.W_2.c_2.a((io.flutter.plugins.camera.W_2.s_2) this.owner, (String) this.payload, obj);
    }

    @Override
    public final void invoke(Object obj) {
        // Kind 0 expects an i0.b_2; any other kind an O4.b_2.
        switch (kind) {
            case 0:
                ((i0.b_2) obj).Z();
                return;
            default:
                ((O4.b_2) obj).p0();
                return;
        }
    }

    public CallbackX(Object obj, Object obj2, int i) {
        this.kind = i;
        this.owner = obj;
        this.payload = obj2;
    }
}
