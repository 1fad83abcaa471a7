/*
 * Holds a g_2 callback and a position so that, when run, it calls callback.a with that position,
 * Boolean.TRUE and null.
 */
package app.feedback.ui;

public final class DelayedCallback implements Runnable {
    public final io.sentry.android.core.g_2 callback;
    public final Integer position;

    public DelayedCallback(io.sentry.android.core.g_2 callback, Integer position) {
        this.callback = callback;
        this.position = position;
    }

    @Override
    public final void run() {
        callback.a(position, Boolean.TRUE, null);
    }
}
