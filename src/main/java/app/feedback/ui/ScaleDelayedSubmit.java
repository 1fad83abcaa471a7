/*
 * Runnable that ScaleOptionClickListener schedules 500 ms after a scale option is tapped. It wraps
 * the tapped value as a single string, for example "7", and passes it to the callback together
 * with pos and Boolean.FALSE.
 */
package app.feedback.ui;

import io.sentry.android.core.g_2;

import java.util.ArrayList;

public final class ScaleDelayedSubmit implements Runnable {
    public final ScaleQuestionView scaleView;
    public final int optionIndex;
    public final g_2 callback;
    public final Integer pos;

    @Override
    public final void run() {
        ArrayList<String> answers = new ArrayList<>();
        answers.add(String.valueOf(optionIndex));
        String type = scaleView.question.type;
        callback.a(pos, Boolean.FALSE, answers);
    }

    public ScaleDelayedSubmit(ScaleQuestionView scaleView, int optionIndex, g_2 callback, Integer pos) {
        this.scaleView = scaleView;
        this.optionIndex = optionIndex;
        this.callback = callback;
        this.pos = pos;
    }
}
