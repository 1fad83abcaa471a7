/*
 * Draws the coachmark over the window and places its text column. The constructor reads the config
 * once into two paints, two text views and the layout params. onDraw then uses ringRadius to cut
 * the hole and stroke the ring, and the same radius sets the column's margin so the text clears
 * the ring. The view only removes itself; what comes next is up to the listener.
 */
package coachmark;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A coachmark over the whole window: the screen is covered in the config's background colour
 * except a circle around the target, ringed in the border colour, and the two texts sit below the
 * target, or above it when it is in the lower half. "Back" and "Next" hand the view to the
 * listener, which decides what follows.
 */
public final class CoachmarkView extends FrameLayout {
    /**
     * onNext and onPrevious come from the buttons; onClose comes only from dismiss(true).
     */
    public interface Listener {
        void onClose();

        void onNext(CoachmarkView view);

        void onPrevious(CoachmarkView view);
    }

    public final ViewGroup decorView;
    public final ViewGroup rootView;
    public final CoachmarkConfig config;
    public final Listener listener;
    public final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final TextView primaryView;
    public final TextView secondaryView;

    public CoachmarkView(Activity activity, ViewGroup decorView, ViewGroup rootView, CoachmarkConfig config, Listener listener) {
        super(activity);
        this.decorView = decorView;
        this.rootView = rootView;
        this.config = config;
        this.listener = listener;
        // A FrameLayout skips onDraw unless this flag is cleared, which would leave the backdrop
        // and ring undrawn.
        setWillNotDraw(false);
        // Clickable, so touches anywhere, the ring's hole included, are consumed here instead of
        // reaching the views below.
        setClickable(true);
        backgroundPaint.setColor(config.backgroundColor);
        borderPaint.setColor(config.borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        // A 2 dp outline drawn around the hole.
        borderPaint.setStrokeWidth(dp(2));

        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) dp(16);
        column.setPadding(padding, padding, padding, padding);
        primaryView = text(activity, config.primaryText, config.primaryTextColor, config.primaryAlpha, config.primaryTextSize);
        // Applied after text(), so anything the style sets overrides what text() set.
        config.showIn(primaryView);
        secondaryView = text(activity, config.secondaryText, config.secondaryTextColor, config.secondaryAlpha, config.secondaryTextSize);
        config.secondaryStyle.showIn(secondaryView);
        column.addView(primaryView);
        column.addView(secondaryView);

        LinearLayout buttons = new LinearLayout(activity);
        // Back and Next are aligned to the end of the row, with Back first.
        buttons.setGravity(Gravity.END);
        Button back = new Button(activity);
        back.setText("Back");
        // Both buttons pass this view, leaving the listener to dismiss it or show another.
        back.setOnClickListener(v -> listener.onPrevious(this));
        Button next = new Button(activity);
        next.setText("Next");
        next.setOnClickListener(v -> listener.onNext(this));
        buttons.addView(back);
        buttons.addView(next);
        column.addView(buttons);

        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        float radius = ringRadius();
        // The lower half means the centre is strictly below half the screen height; a centre
        // exactly at half takes the top branch.
        if (config.target.centerY() > screenHeight / 2) {
            params.gravity = Gravity.BOTTOM;
            // The column's bottom edge sits on the ring's top. A screen 2000 px high, a centre y
            // of 1500 and a radius of 100 give a bottom margin of 600, so the column ends at y
            // 1400.
            params.bottomMargin = (int) (screenHeight - config.target.centerY() + radius);
        } else {
            params.gravity = Gravity.TOP;
            // The column starts at the ring's bottom: a centre y of 400 and a radius of 100 give a
            // top margin of 500.
            params.topMargin = (int) (config.target.centerY() + radius);
        }
        addView(column, params);
    }

    private TextView text(Context context, CharSequence text, int color, float alpha, float size) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setAlpha(alpha);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        return view;
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** Half the target's larger side plus the ring gap of arrowSize dp. */
    public float ringRadius() {
        // A 200 by 80 px target at density 2.0 with arrowSize 24 gives 100 + 48 = 148 px.
        return Math.max(config.target.width(), config.target.height()) / 2f + dp(config.arrowSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = ringRadius();
        Path path = new Path();
        // With even-odd fill, the area inside both the rectangle and the circle is left unpainted,
        // which cuts the hole.
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(new RectF(0, 0, getWidth(), getHeight()), Path.Direction.CW);
        path.addCircle(config.target.centerX(), config.target.centerY(), radius, Path.Direction.CW);
        canvas.drawPath(path, backgroundPaint);
        // The ring is stroked on the hole's edge, so half its width lies over the backdrop.
        canvas.drawCircle(config.target.centerX(), config.target.centerY(), radius, borderPaint);
        // Children such as the text column are drawn after onDraw, so they sit above the backdrop.
        super.onDraw(canvas);
    }

    /** Takes the coachmark off the window; closed tells the listener that it was closed for good. */
    public void dismiss(boolean closed) {
        // Removal happens only when attached, so dismiss also works on a detached view; onClose
        // still fires whenever closed is true.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (closed) {
            listener.onClose();
        }
    }

    public boolean isShowing() {
        // True while attached to any parent, not only to the window it was added to.
        return getParent() != null;
    }
}
