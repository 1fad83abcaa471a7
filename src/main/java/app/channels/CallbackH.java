/*
 * Serves two roles from one owner and payload pair: replaying metadata changes to analytics
 * listeners, and, through a, making sure a context holds an io.sentry.d_2 object updated from a
 * scope and options. Kind 0 sends Media3 media metadata, 1 ExoPlayer media metadata, and any other
 * value ExoPlayer playlist metadata.
 */
package app.channels;

import io.sentry.O0_2;
import io.sentry.V0_2;
import io.sentry.SentryOptions;

public final class CallbackH implements androidx.media3.common.util.ListenerSet.Event, com.google.android.exoplayer2.util.ListenerSet.Event, V0_2.a_2 {
    public final int kind;
    public final Object owner;
    public final Object payload;

    @Override
    public final void invoke(Object obj) {
        switch (kind) {
            case 0:
                ((androidx.media3.exoplayer.analytics.AnalyticsListener) obj).onMediaMetadataChanged((androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime) owner, (androidx.media3.common.MediaMetadata) payload);
                return;
            case 1:
                ((com.google.android.exoplayer2.analytics.AnalyticsListener) obj).onMediaMetadataChanged((com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime) owner, (com.google.android.exoplayer2.MediaMetadata) payload);
                return;
            default:
                ((com.google.android.exoplayer2.analytics.AnalyticsListener) obj).onPlaylistMetadataChanged((com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime) owner, (com.google.android.exoplayer2.MediaMetadata) payload);
                return;
        }
    }

    @Override
    public final void a(O0_2 context) {
        SentryOptions options = (SentryOptions) this.owner;
        io.sentry.N_2 scope = (io.sentry.N_2) this.payload;
        io.sentry.d_2 baggage = context.a();
        // A missing object is created with the options' logger and stored back into the context
        // through f before the check below runs on it.
        if (baggage == null) {
            baggage = new io.sentry.d_2(options.getLogger());
            context.f(baggage);
        }
        // When e returns false both steps are skipped, and an existing object is left as it is.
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
