/*
 * Implements several callback interfaces over one owner and payload pair; only invoke reads kind,
 * choosing Media3 or ExoPlayer track changes. The other methods each cast the fields their own
 * way: a configuration step passes a String and config object with the Android options to a static
 * helper, a message reply forwards a W_2.s_2 object and String to a camera helper, and a selection
 * change restyles the TextView in payload.
 */
package app.channels;

import android.widget.TextView;

import app.fonts.ViewStyler;

import choices.ChoiceOptionView;

import co.belrabex.crashguard.CrashGuard;
import co.belrabex.crashguard.objects.CrashguardConfig;

import io.flutter.plugin.common.BasicMessageChannel;
import io.sentry.SentryOptions;
import io.sentry.android.core.SentryAndroidOptions;
import io.sentry.g1_2;

public final class CallbackX implements androidx.media3.common.util.ListenerSet.Event, g1_2.a_2, com.google.android.exoplayer2.util.ListenerSet.Event, BasicMessageChannel.Reply, io.sentry.util.e_2.a_2, ChoiceOptionView.SelectionListener {
    public final int kind;
    public final Object owner;
    public final Object payload;

    @Override
    public final void a(SentryOptions options) {
        // options must be a SentryAndroidOptions for the cast, so a plain SentryOptions instance
        // throws ClassCastException.
        CrashGuard.a((String) this.owner, (CrashguardConfig) this.payload, (SentryAndroidOptions) options);
    }

    /** Kind 5: a multi-select question's Next button (payload) is enabled while any option is selected. */
    @Override
    public final void onSelectionChanged(boolean anySelected) {
        ViewStyler.styleButton((TextView) this.payload, anySelected);
    }

    @Override
    public final void reply(Object obj) {
        // The reply value is passed on as received, null included.
        io.flutter.plugins.camera.W_2.c_2.a((io.flutter.plugins.camera.W_2.s_2) this.owner, (String) this.payload, obj);
    }

    @Override
    public final void invoke(Object obj) {
        // Kind 0 expects a Media3 AnalyticsListener; any other kind an ExoPlayer one.
        switch (kind) {
            case 0:
                ((androidx.media3.exoplayer.analytics.AnalyticsListener) obj).onTracksChanged((androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime) owner, (androidx.media3.common.Tracks) payload);
                return;
            default:
                ((com.google.android.exoplayer2.analytics.AnalyticsListener) obj).onTracksChanged((com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime) owner, (com.google.android.exoplayer2.Tracks) payload);
                return;
        }
    }

    /**
     * obj and obj2 are the event time and Tracks, the String and config, or the W_2.s_2 object and
     * String; for selection changes only payload, the TextView, is read.
     */
    public CallbackX(Object obj, Object obj2, int i) {
        this.kind = i;
        this.owner = obj;
        this.payload = obj2;
    }
}
