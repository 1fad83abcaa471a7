/*
 * Click listener for the scale view's close cross. It passes pos, Boolean.TRUE and an empty answer
 * list to the callback at once, with no delay. Option taps instead pass FALSE with the chosen
 * value.
 */
package app.feedback.ui;

import io.sentry.android.core.g_2;

import android.view.View;

import java.util.ArrayList;

public final class ScaleNpsClickListener implements View.OnClickListener {
    public final ScaleQuestionView scaleView;
    public final g_2 callback;
    public final Integer pos;

    public ScaleNpsClickListener(ScaleQuestionView scaleView, g_2 callback, Integer pos) {
        this.scaleView = scaleView;
        this.callback = callback;
        this.pos = pos;
    }

    @Override
    public final void onClick(View view) {
        String type = scaleView.question.type;
        callback.a(pos, Boolean.TRUE, new ArrayList<>());
    }
}
