/*
 * Casts two untyped references, owner and payload, to whatever the called interface method needs
 * and forwards them, mostly into static helpers of other classes. Only b reads kind: for 6 and 7
 * it calls g on the scope held in payload when the incoming transaction is the stored owner, and
 * any other value delegates to c_2.b. CallbackW.f builds a kind-7 instance with a transaction as
 * owner and the scope as payload and hands it to scope.E, so the check later fires only for that
 * same transaction.
 */
package app.channels;

import com.appsflyer.internal.AFb1rSDK;
import com.appsflyer.internal.AFi1dSDK;
import com.appsflyer.internal.AFi1jSDK;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import io.sentry.U_2;
import io.sentry.V0_2;
import io.sentry.W0_2;
import io.flutter.plugin.common.MethodChannel;
import io.sentry.flutter.SentryFlutterPlugin;
import io.sentry.j2_2;

import java.util.Objects;

public final class AltCallbackB implements androidx.media3.common.util.ListenerSet.IterationFinishedEvent, AFi1dSDK, com.google.android.exoplayer2.util.ListenerSet.Event, com.google.android.exoplayer2.util.ListenerSet.IterationFinishedEvent, OnCompleteListener, io.sentry.util.e_2.a_2, V0_2.c_2, W0_2 {
    /**
     * Read only by b, where 6 and 7 are handled in place and every other value delegates; the
     * invoke, f, onComplete and onRequestFinished methods ignore it.
     */
    public final int kind;
    public final Object owner;
    public final Object payload;

    @Override
    public final void invoke(Object obj, com.google.android.exoplayer2.util.FlagSet flags) {
        // ExoPlayer form of the iteration-finished callback: obj must be an ExoPlayer
        // AnalyticsListener and payload its Player, or a cast throws ClassCastException before the
        // helper runs.
        O4.E_2.u0((O4.E_2) this.owner, (com.google.android.exoplayer2.Player) this.payload, (com.google.android.exoplayer2.analytics.AnalyticsListener) obj, flags);
    }

    @Override
    public final void b(U_2 transaction) {
        switch (kind) {
            case 6:
                j2_2 tracer = (j2_2) this.owner;
                io.sentry.N_2 scope = (io.sentry.N_2) this.payload;
                Objects.requireNonNull(tracer);
                // Reference identity, not equals: g runs on the scope only when the transaction
                // passed in is this very tracer object, and the requireNonNull above makes a null
                // owner throw instead of matching.
                if (transaction == tracer) {
                    scope.g();
                    return;
                }
                return;
            case 7:
                U_2 expected = (U_2) this.owner;
                io.sentry.N_2 scope2 = (io.sentry.N_2) this.payload;
                // Same identity test as kind 6 but without the null check, so a null owner matches
                // only a null transaction.
                if (transaction == expected) {
                    scope2.g();
                    return;
                }
                return;
            default:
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
    public final void invoke(Object obj, androidx.media3.common.FlagSet flags) {
        // Media3 counterpart of the ExoPlayer overload above; the FlagSet parameter type alone
        // decides which interface each overload implements.
        i0.i0_2.g0((i0.i0_2) this.owner, (androidx.media3.common.Player) this.payload, (androidx.media3.exoplayer.analytics.AnalyticsListener) obj, flags);
    }

    /**
     * Always reports the seek start, whatever kind is set.
     */
    @Override
    public final void invoke(Object obj) {
        ((com.google.android.exoplayer2.analytics.AnalyticsListener) obj).onSeekStarted((com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime) this.owner);
    }

    @Override
    public final void f(io.sentry.N_2 scope) {
        SentryFlutterPlugin.b((String) this.owner, (MethodChannel.Result) this.payload, scope);
    }

    @Override
    public final void onComplete(Task task) {
        u8.a_2.b((u8.a_2) this.owner, (MethodChannel.Result) this.payload, task);
    }

    @Override
    public final void onRequestFinished() {
        AFb1rSDK.f((AFb1rSDK) this.owner, (AFi1jSDK) this.payload);
    }
}
