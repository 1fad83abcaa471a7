/*
 * Captures a question's view, the survey navigator and the question position, and forwards a
 * tapped option's id from the view's UI thread.
 */
package event;

import android.view.View;

import app.window.callbacks.DispatchRunnable;
import capture.CapturedArgs;

import io.sentry.android.core.g_2;

/**
 * The answer of a single-choice question: what DispatchRunnable's answer kind captured (the
 * question's view, its survey navigator and its position). The tapped option's id is posted to
 * that runnable, so the tile shows selected before the next question replaces it.
 */
public final class OptionClickHandler extends CapturedArgs {
    public OptionClickHandler(View questionView, g_2 callback, Integer position) {
        super(questionView, callback, position);
    }

    /**
     * post queues the runnable on the view's message loop, so it runs after the current tap
     * handling returns.
     */
    public final void onOptionSelected(String optionId) {
        ((View) first).post(new DispatchRunnable(this, optionId, 10));
    }
}
