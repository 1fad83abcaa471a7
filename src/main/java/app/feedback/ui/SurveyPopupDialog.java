/*
 * A draggable, non-cancelable popup dialog built around an inflated layout wrapped in a
 * FrameLayout container. The constructor sizes the window to the layout's measured size, places it
 * vertically from centerOffset and the content height, and wires the underlined skip text to
 * SurveyDismissListener. onTouch is registered on the inflated layout: it moves the window by each
 * drag step and turns a short press-and-release into a click on the container. Several position
 * fields are static, so every instance shares them.
 */
package app.feedback.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.mediapreview.ViewUtils;

public final class SurveyPopupDialog extends Dialog implements View.OnTouchListener {
    /**
     * Set from the constructor's context, which must be an Activity or the cast throws.
     */
    public static Activity hostActivity;
    public FrameLayout container;
    public LinearLayout bodyLayout;
    /**
     * Press point of the current gesture, kept fixed until the next ACTION_DOWN so that ACTION_UP
     * can measure total travel.
     */
    public float startRawX;
    public float startRawY;
    /**
     * Reference point for drag steps; unlike startRawX it is updated after every move.
     */
    public static float touchDownX;
    public static float touchDownY;
    public static SurveyPopupDialog currentDialog;
    public int centerOffset;
    public static int contentHeight;
    /**
     * Hold the window's layout x and y after the latest drag step.
     */
    public static float lastRawX;

    public static float lastRawY;



    public final void setPosition(int x, int y) {
        WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
        attributes.x = x;
        attributes.y = y;
        this.getWindow().setAttributes(attributes);
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            touchDownX = event.getRawX();
            touchDownY = event.getRawY();
            this.startRawX = touchDownX;
            this.startRawY = touchDownY;
            return true;
        } else if (action == MotionEvent.ACTION_MOVE) {
            // Deltas use the raw position truncated to int; a move from 100.0 to 112.7 gives dx =
            // 12, and the window shifts by that much.
            int dx = (int)((int)event.getRawX() - touchDownX);
            int dy = (int)((int)event.getRawY() - touchDownY);
            if (Math.abs(dx) > 0 || Math.abs(dy) > 0) {
                WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
                attributes.x += dx;
                attributes.y += dy;
                this.getWindow().setAttributes(attributes);
                // Resetting the reference point makes each move apply only the step since the
                // previous move, not the whole distance from the press.
                touchDownX = (float)((int)event.getRawX());
                touchDownY = (float)((int)event.getRawY());
                lastRawX = attributes.x;
                lastRawY = attributes.y;
            }

            return true;
        } else if (action == MotionEvent.ACTION_UP) {
            float rawX = event.getRawX();
            float rawY = event.getRawY();
            // Both deltas must be under 10 px to click: a press at (100, 200) released at (105,
            // 203) clicks the container, while a release at (100, 215) counts as a drag and is
            // just consumed.
            float deltaX = rawX - this.startRawX;
            float deltaY = rawY - this.startRawY;
            // A release close to the press point counts as a click
            return !(Math.abs(deltaX) < 10.0F) || !(Math.abs(deltaY) < 10.0F) ? true : this.container.performClick();
        } else {
            // Other actions, such as ACTION_CANCEL, fall through to Dialog.onTouchEvent.
            return this.onTouchEvent(event);
        }
    }

    @Override
    public final <T extends View> T findViewById(int id) {
        return this.container.findViewById(id);
    }

    public SurveyPopupDialog(Context context) {
        super(context, 2131952799);

        this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // 8 is FLAG_NOT_FOCUSABLE, so the popup does not take key input focus.
        this.getWindow().setFlags(8, 8);
        hostActivity = (Activity) context;
        centerOffset = ViewUtils.getScreenHeight(hostActivity, 0);

        ViewUtils.getScreenWidth(hostActivity, 0);
        LayoutInflater inflater = LayoutInflater.from(this.getContext());
        this.setCancelable(false);
        View view = inflater.inflate(2131558604, null);
        WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.getWindow().setAttributes(attributes);
        container = new FrameLayout(this.getContext());
        this.container.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        attributes = this.getWindow().getAttributes();
        attributes.gravity = 0;
        this.getWindow().setAttributes(attributes);
        // Measuring with UNSPECIFIED yields the layout's own desired size, which then sizes the
        // window and sets contentHeight.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        this.getWindow().setLayout(view.getMeasuredWidth(), view.getMeasuredHeight());
        view.setOnTouchListener(this);
        this.container.addView(view);
        contentHeight = view.getMeasuredHeight();
        this.container.getWidth();
        this.setContentView(this.container);
        // y is half of centerOffset minus half of the content height; for example 2000 and 600
        // give 1000 - 300 = 700.
        this.setPosition(0, centerOffset/2 - contentHeight/2);
        bodyLayout = (LinearLayout) view.findViewById(2131362582);
        TextView skipWidgetView = (TextView) view.findViewById(2131362581);
        // OR-ing in 8 (Paint.UNDERLINE_TEXT_FLAG) underlines the skip text and keeps its other
        // paint flags.
        skipWidgetView.setPaintFlags(skipWidgetView.getPaintFlags() | 8);
        skipWidgetView.setOnClickListener(new SurveyDismissListener(this));
    }
}
