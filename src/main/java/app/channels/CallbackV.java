/*
 * Serves analytics event replay, a b delegate to a static helper of I4.j_2 that returns null, and
 * a video-analysis callback forwarded with the stored SaveBitmapAsync to a static helper of
 * TexturePresenter. Only invoke reads kind; the other methods cast the fields to their own fixed
 * types.
 */
package app.channels;

import co.belrabex.hypersnapsdk.helpers.SaveBitmapAsync;
import co.belrabex.hypersnapsdk.liveness.ui.texturetracker.TexturePresenter;
import co.belrabex.hypersnapsdk.utils.StaticVideoAnalyzer;

public final class CallbackV implements androidx.media3.common.util.ListenerSet.Event, StaticVideoAnalyzer.VideoAnalysisCallback, K4.b_2.a_2, com.google.android.exoplayer2.util.ListenerSet.Event {
    public final int kind;
    public final Object payload;

    public final Object owner;

    @Override
    public final void invoke(Object obj) {
        // Kinds 0 to 2 target a Media3 AnalyticsListener; any other kind targets an ExoPlayer one.
        switch (kind) {
            case 0:
                Object eventTime = this.owner;
                Object mediaLoadData = this.payload;

                ((androidx.media3.exoplayer.analytics.AnalyticsListener) obj).onDownstreamFormatChanged((androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime) eventTime, (androidx.media3.exoplayer.source.MediaLoadData) mediaLoadData);
                return;
            // Kind 1 sends an upstream discard and kind 2 timed metadata; only kind 0's downstream
            // format change has an ExoPlayer counterpart, in the default case.
            case 1:
                ((androidx.media3.exoplayer.analytics.AnalyticsListener) obj).onUpstreamDiscarded((androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime) owner, (androidx.media3.exoplayer.source.MediaLoadData) payload);
                return;
            case 2:
                ((androidx.media3.exoplayer.analytics.AnalyticsListener) obj).onMetadata((androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime) owner, (androidx.media3.common.Metadata) payload);
                return;
            default:
                ((com.google.android.exoplayer2.analytics.AnalyticsListener) obj).onDownstreamFormatChanged((com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime) owner, (com.google.android.exoplayer2.source.MediaLoadData) payload);
                return;
        }
    }

    @Override
    public final Object b() {
        // payload must be an Iterable for the cast, and b returns null once the helper returns.
        I4.j_2.g((I4.j_2) this.owner, (Iterable) this.payload);
        return null;
    }

    @Override
    public final void onAnalysisComplete(boolean z) {
        TexturePresenter.k((TexturePresenter) this.owner, (SaveBitmapAsync) this.payload, z);
    }

    /**
     * obj and obj2 are the event time and load data or metadata, the I4.j_2 instance and Iterable,
     * or the presenter and SaveBitmapAsync.
     */
    public CallbackV(Object obj, Object obj2, int i) {
        this.kind = i;
        this.owner = obj;
        this.payload = obj2;
    }
}
