package app.feedback.ui;

import app.fonts.ShapeDrawables;

import io.sentry.android.core.g_2;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

/**
 * Tap handler for one smiley option. It marks the option selected, then submits its index 500 ms
 * later.
 */
public final class SmileyOptionClickListener implements View.OnClickListener {
    public final RatingView ratingView;
    public final int optionIndex;
    public final TextView optionView;
    public final int fillColor;
    public final int strokeColor;
    public final g_2 callback;
    public final Integer pos;

    @Override
    public final void onClick(View view) {
        // Index 0 gets the begin shape and the last index of smileyOptions the end shape. With a
        // single option, index 0 takes the begin branch.
        if (optionIndex == 0) {
            optionView.setBackground(ShapeDrawables.outlinedDrawable(ratingView.getContext(), R.drawable.bg_radio_begin, fillColor, strokeColor, null));
        } else if (optionIndex == ratingView.item.options.length() - 1) {
            optionView.setBackground(ShapeDrawables.outlinedDrawable(ratingView.getContext(), R.drawable.bg_radio_end, fillColor, strokeColor, null));
        } else {
            optionView.setBackground(ShapeDrawables.outlinedDrawable(ratingView.getContext(), R.drawable.bg_radio, fillColor, strokeColor, null));
        }

        // The delay keeps the selected style visible before the answer is sent.
        new Handler().postDelayed(new SmileyDelayedSubmit(ratingView, optionIndex, callback, pos), 500L);
    }

    public SmileyOptionClickListener(RatingView ratingView, int optionIndex, TextView optionView, int fillColor, int strokeColor, g_2 callback, Integer pos) {
        this.ratingView = ratingView;
        this.optionIndex = optionIndex;
        this.optionView = optionView;
        this.fillColor = fillColor;
        this.strokeColor = strokeColor;
        this.callback = callback;
        this.pos = pos;
    }
}
