/*
 * Collects the chosen answers of a MultiChoiceQuestionView when its submit button is clicked and
 * passes them, with the question's index, to the callback's a method.
 */
package app.feedback.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import choices.ChoiceOptionView;

import java.util.ArrayList;
import java.util.Objects;

public final class OptionSubmitListener implements View.OnClickListener {
    public final MultiChoiceQuestionView question;
    public final LinearLayout optionContainer;
    public final io.sentry.android.core.g_2 callback;
    public final Integer questionIndex;


    @Override
    public final void onClick(View view) {
        MultiChoiceQuestionView owner = question;
        ViewGroup container = optionContainer;


        io.sentry.android.core.g_2 listener = callback;
        Integer idx = questionIndex;
        Objects.requireNonNull(owner);
        ArrayList selected = new ArrayList<>();
        // Every child of the container must be a ChoiceOptionView or the cast throws. Selected
        // values are gathered in child order, and an empty list is passed on when nothing is
        // selected.
        for (int i = 0; i < container.getChildCount(); i++) {
            ChoiceOptionView option = (ChoiceOptionView)container.getChildAt(i);
            if (option.isSelected()) {
                selected.add(option.value);
            }
        }

        String questionId = owner.question.id;
        // This listener always passes false as the second argument.
        listener.a(idx, false, selected);
    }

    public OptionSubmitListener(MultiChoiceQuestionView question, LinearLayout container, io.sentry.android.core.g_2 callback, Integer questionIndex) {
        super();
        this.question = question;
        this.optionContainer = container;
        this.callback = callback;
        this.questionIndex = questionIndex;
    }


}
