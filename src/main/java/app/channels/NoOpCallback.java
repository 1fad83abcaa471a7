/*
 * A single shared iteration-finished callback, the private constructor allowing no other instance,
 * whose only effect is casting its argument to a Media3 AnalyticsListener, which throws for any
 * other type.
 */
package app.channels;

public final class NoOpCallback implements androidx.media3.common.util.ListenerSet.IterationFinishedEvent {
    public static final NoOpCallback INSTANCE = new NoOpCallback();

    private NoOpCallback() {
    }

    @Override
    public final void invoke(Object obj, androidx.media3.common.FlagSet flags) {
        androidx.media3.exoplayer.analytics.AnalyticsListener listener = (androidx.media3.exoplayer.analytics.AnalyticsListener) obj;
    }
}
