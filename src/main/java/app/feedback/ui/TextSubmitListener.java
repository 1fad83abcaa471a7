/*
 * Submits a text question's answer on click. The EditText's current text becomes the single entry
 * of a list, which is passed with the question index and false to the callback's a method.
 */
package app.feedback.ui;

import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Objects;

public final class TextSubmitListener implements View.OnClickListener {
    public final TextQuestionView owner;
    public final EditText input;
    public final io.sentry.android.core.g_2 callback;
    public final Integer questionIndex;


    @Override
    public final void onClick(View view) {
        TextQuestionView questionView = this.owner;
        EditText text = this.input;
        io.sentry.android.core.g_2 listener = this.callback;
        Integer index = this.questionIndex;
        Objects.requireNonNull(questionView);

        ArrayList list = new ArrayList();
        // The text is sent as typed, untrimmed, and may be empty; the list always holds exactly
        // one element.
        list.add(text.getText().toString());
        String questionId = questionView.question.id;
        listener.a(index, false, list);
    }

    public TextSubmitListener(TextQuestionView owner, EditText input, io.sentry.android.core.g_2 callback, Integer questionIndex) {
        this.owner = owner;
        this.input = input;
        this.callback = callback;
        this.questionIndex = questionIndex;
    }
}
