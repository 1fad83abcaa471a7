/*
 * Picks the question view class that matches the type string of the question at pos and exposes
 * the built view in view. The no-argument constructor leaves view null, and so does any
 * unrecognised type. Callers must therefore check view before adding it to a layout.
 */
package app.feedback.ui;

import app.data.ContentItem;

import io.sentry.android.core.g_2;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.List;

public final class QuestionFactory {
    public LinearLayout view;

    public QuestionFactory() {
    }

    public QuestionFactory(Context context, Integer pos, List<ContentItem> questions, g_2 callback, Boolean hideProgress) {
        // A null list or a null entry skips construction. A null type string still throws
        // NullPointerException from the switch, and an out-of-range pos throws from get.
        if (questions != null && questions.get(pos) != null) {
            String type = questions.get(pos).type;

            // Unknown question types leave the view unset
            switch (type) {
                case "TEXT":
                    view = new TextQuestionView(context, pos, questions, callback, hideProgress);
                    break;
                case "MCQ_SINGLE_CHOICE":
                    view = new SingleChoiceQuestionView(context, pos, questions, callback, hideProgress);
                    break;
                case "MCQ_MULTIPLE_CHOICE":
                    view = new MultiChoiceQuestionView(context, pos, questions, callback, hideProgress);
                    break;
                case "SCALE_NPS":
                    view = new ScaleQuestionView(context, pos, questions, callback, hideProgress);
                    break;
                case "PROMPT":
                    view = new PromptQuestionView(context, pos, questions, callback, hideProgress);
                    break;
                case "SMILEY_RATING":
                    view = new RatingView(context, pos, questions, callback, hideProgress);
                    break;
                default:
                    break;
            }
        }
    }
}
