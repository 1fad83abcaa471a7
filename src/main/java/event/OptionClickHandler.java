package event;

import android.view.View;

import io.sentry.android.core.g_2;

import java.util.ArrayList;

/**
 * The answer of a single-choice question: the tapped option's id goes to the survey navigator as
 * a one-element list, with the question's position.
 */
public final class OptionClickHandler {
    public final View questionView;
    public final g_2 callback;
    public final Integer position;

    public OptionClickHandler(View questionView, g_2 callback, Integer position) {
        this.questionView = questionView;
        this.callback = callback;
        this.position = position;
    }

    public final void onOptionSelected(String optionId) {
        ArrayList<String> answers = new ArrayList<>();
        answers.add(optionId);
        callback.a(position, Boolean.FALSE, answers);
    }
}
