/*
 * Click listener that passes pos, Boolean.TRUE and an empty answer list to the callback at once.
 * This is the same pair the scale view's close cross sends, and no rating index is included.
 */
package app.feedback.ui;

import io.sentry.android.core.g_2;

import android.view.View;

import java.util.ArrayList;

public final class SmileySubmitListener implements View.OnClickListener {
    public final RatingView ratingView;
    public final g_2 callback;
    public final Integer pos;

    public SmileySubmitListener(RatingView ratingView, g_2 callback, Integer pos) {
        this.ratingView = ratingView;
        this.callback = callback;
        this.pos = pos;
    }

    @Override
    public final void onClick(View view) {
        String type = ratingView.item.type;
        callback.a(pos, Boolean.TRUE, new ArrayList<>());
    }
}
