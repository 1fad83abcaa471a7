/*
 * Runnable that SmileyOptionClickListener posts 500 ms after a rating option is tapped. It sends
 * the option's index as a one-element string list, such as "2" for the third option, to the
 * callback with pos and Boolean.FALSE.
 */
package app.feedback.ui;

import io.sentry.android.core.g_2;

import java.util.ArrayList;

public final class SmileyDelayedSubmit implements Runnable {
    public final RatingView ratingView;
    public final int optionIndex;
    public final g_2 callback;
    public final Integer pos;

    @Override
    public final void run() {
        ArrayList<String> answers = new ArrayList<>();
        answers.add(String.valueOf(optionIndex));
        String type = ratingView.item.type;
        callback.a(pos, Boolean.FALSE, answers);
    }

    public SmileyDelayedSubmit(RatingView ratingView, int optionIndex, g_2 callback, Integer pos) {
        this.ratingView = ratingView;
        this.optionIndex = optionIndex;
        this.callback = callback;
        this.pos = pos;
    }
}
