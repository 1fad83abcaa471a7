/*
 * Replays a DRM key event for one stored Media3 event time to every Media3 analytics listener it
 * is invoked on; the field named listener holds that event time, not a listener.
 */
package app.channels;

public final class CallbackG implements androidx.media3.common.util.ListenerSet.Event {
    public final int kind;
    public final androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime listener;

    @Override
    public final void invoke(Object obj) {
        // Kind 0 reports restored DRM keys and every other kind removed ones, both to a Media3
        // AnalyticsListener.
        switch (kind) {
            case 0:
                androidx.media3.exoplayer.analytics.AnalyticsListener analyticsListener = (androidx.media3.exoplayer.analytics.AnalyticsListener) obj;
                analyticsListener.onDrmKeysRestored(listener);
                return;
            default:
                androidx.media3.exoplayer.analytics.AnalyticsListener analyticsListener2 = (androidx.media3.exoplayer.analytics.AnalyticsListener) obj;
                analyticsListener2.onDrmKeysRemoved(listener);
                return;
        }

    }

    /**
     * The event time is stored as given, and a null one reaches each listener unchanged since
     * nothing here checks it.
     */
    public CallbackG(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, int i) {
        this.kind = i;
        this.listener = eventTime;
    }
}
