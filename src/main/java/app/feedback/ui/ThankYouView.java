package app.feedback.ui;

import so.plotline.insights.R;

import app.fonts.CornerDrawables;
import app.fonts.ShapeDrawables;
import app.fonts.ViewStyler;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Closing card that shows the title and a tinted icon, then advances on its own.
 */
public final class ThankYouView extends LinearLayout {
    public ThankYouView(Context context, Integer position, String title, io.sentry.android.core.g_2 callback, Boolean hideCounter) {
        super(context);
        View.inflate(getContext(), R.layout.thank_you_view, this);
        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.thankyou_main);
        mainLayout.setBackground(CornerDrawables.createCornerDrawable(ShapeDrawables.drawablePlaceholder, ShapeDrawables.parseColorOrAttr(getContext(), ShapeDrawables.backgroundColorKey, R.color.rm_colorPrimary)));
        TextView titleView = (TextView) findViewById(R.id.thankyou_title);
        int titleColor = ShapeDrawables.parseColorOrAttr(getContext(), ShapeDrawables.titleColorKey, R.color.rm_ratingTitle);
        titleView.setTextColor(titleColor);
        ViewStyler.applyTextStyle(titleView, title, titleColor, "TEXT_TYPE_TITLE");
        titleView.setText(title);
        ((ImageView) findViewById(R.id.thankyou_image)).setImageDrawable(ShapeDrawables.tintedDrawable(getContext(), R.drawable.ic_thanks_circle, titleColor));
        // Reuses the rating_counter id, so the counter is styled and hidden just like in
        // RatingView.
        TextView counterView = (TextView) findViewById(R.id.rating_counter);
        counterView.setTextColor(ShapeDrawables.parseColorOrAttr(getContext(), ShapeDrawables.secondaryColorKey, R.color.rm_colorCloseIcon));
        if (hideCounter.booleanValue()) {
            counterView.setVisibility(GONE);
        }
        ViewStyler.applyLayoutMargins(mainLayout, null, null, null, null, null, null);
        // Calls the callback 1500 ms later. new Handler() binds to the calling thread's Looper, so
        // this constructor must run on a Looper thread.
        new Handler().postDelayed(new DelayedCallback(callback, position), 1500L);
    }
}
