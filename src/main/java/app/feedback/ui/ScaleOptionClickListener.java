package app.feedback.ui;

import so.plotline.insights.R;

import app.fonts.ShapeDrawables;

import io.sentry.android.core.g_2;

import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

/**
 * Handles a tap on one scale option. It restyles that option as selected, then submits its value
 * half a second later.
 */
public final class ScaleOptionClickListener implements View.OnClickListener {
    public final ScaleQuestionView scaleView;
    public final int optionIndex;
    public final TextView optionView;
    public final int fillColor;
    public final int strokeColor;
    public final boolean hasColor;
    public final g_2 callback;
    public final Integer pos;

    @Override
    public final void onClick(View view) {
        // The first and last options get their own begin and end backgrounds, matching the shapes
        // used when the row was built.
        if (optionIndex == scaleView.question.scaleStart) {
            optionView.setBackground(ShapeDrawables.outlinedDrawable(scaleView.getContext(), R.drawable.bg_radio_begin, fillColor, strokeColor, null));
        } else if (optionIndex == scaleView.question.scaleEnd) {
            optionView.setBackground(ShapeDrawables.outlinedDrawable(scaleView.getContext(), R.drawable.bg_radio_end, fillColor, strokeColor, null));
        } else {
            optionView.setBackground(ShapeDrawables.outlinedDrawable(scaleView.getContext(), R.drawable.bg_radio, fillColor, strokeColor, null));
        }

        // On a coloured NPS scale the tapped option is filled and stroked in its band colour,
        // replacing the background set above. For example, 7 gets the passive colour and 9 the
        // promoter colour.
        if (hasColor) {
            // 0-6 detractor, 7-8 passive, 9-10 promoter
            int scoreColor;
            if (optionIndex > 6) {
                if (optionIndex > 8) {
                    scoreColor = Color.parseColor(scaleView.question.promoterColor);
                } else {
                    scoreColor = Color.parseColor(scaleView.question.passiveColor);
                }
            } else {
                scoreColor = Color.parseColor(scaleView.question.detractorColor);
            }

            int drawableId = R.drawable.bg_radio_scale;
            if (optionIndex == scaleView.question.scaleStart) {
                drawableId = R.drawable.bg_radio_scale_begin;
            } else if (optionIndex == scaleView.question.scaleEnd) {
                drawableId = R.drawable.bg_radio_scale_end;
            }

            optionView.setBackground(ShapeDrawables.outlinedDrawable(scaleView.getContext(), drawableId, scoreColor, scoreColor, null));
        }

        // The 500 ms delay keeps the selected style visible before the answer is sent. new
        // Handler() binds to the calling thread's looper, which for click callbacks is the main
        // thread.
        new Handler().postDelayed(new ScaleDelayedSubmit(scaleView, optionIndex, callback, pos), 500L);
    }

    public ScaleOptionClickListener(ScaleQuestionView scaleView, int optionIndex, TextView optionView, int fillColor, int strokeColor, boolean hasColor, g_2 callback, Integer pos) {
        this.scaleView = scaleView;
        this.optionIndex = optionIndex;
        this.optionView = optionView;
        this.fillColor = fillColor;
        this.strokeColor = strokeColor;
        this.hasColor = hasColor;
        this.callback = callback;
        this.pos = pos;
    }
}
