/*
 * Draws a badge as a TextView added straight onto the activity's decor view, 20dp square and
 * centred on the anchor's top-end corner from the anchor's position in the window. show builds and
 * attaches it. isShowing and dismiss judge by whether the view still has a parent. onResult
 * forwards any result to the callback with its detail fields dropped.
 */
package badge;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.campaign.trigger.ActionDisplayManager;
import app.data.FlowStep;
import app.fonts.ShapeDrawables;

/**
 * A BADGE step: a round badge pinned to the top-end corner of the anchor view, in the step
 * layout's background colour (red when it has none), showing the layout's content. Tapping it
 * runs the layout's action.
 */
public final class BadgeInfo implements ActionDisplayManager.DialogController {
    public final Activity activity;
    public final View anchor;
    public final FlowStep step;
    public final ActionDisplayManager.ResultCallback callback;
    public TextView badgeView;

    public BadgeInfo(Activity activity, View anchor, FlowStep step, ActionDisplayManager.ResultCallback callback) {
        this.activity = activity;
        this.anchor = anchor;
        this.step = step;
        this.callback = callback;
    }

    @Override
    public void show() {
        float density = activity.getResources().getDisplayMetrics().density;
        // The size is in pixels: at density 2.0 the badge is 40 by 40.
        int size = (int) (20 * density);
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        String color = step.layout.style.backgroundColor;
        // A colour that isHexColor rejects falls back to red instead of reaching parseColor, which
        // throws IllegalArgumentException on text it cannot parse.
        shape.setColor(ShapeDrawables.isHexColor(color) ? Color.parseColor(color) : Color.RED);
        badgeView = new TextView(activity);
        badgeView.setBackground(shape);
        badgeView.setGravity(Gravity.CENTER);
        badgeView.setTextColor(Color.WHITE);
        badgeView.setText(step.layout.content);
        badgeView.setOnClickListener(v -> callback.onResult(step.stepId, step.layout.action.name,
                step.layout.action.type, step.layout.action.payload, step.layout.action.platform, true, false));
        int[] location = new int[2];
        // The position is read once, at show time, so a later layout change or scroll does not
        // move the badge.
        anchor.getLocationInWindow(location);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        // Half the size is subtracted on both axes so the badge's centre sits on the corner.
        // Example: an anchor at (100, 300), 80 wide, with a 40 px badge gives margins 160 and 280.
        params.leftMargin = location[0] + anchor.getWidth() - size / 2;
        params.topMargin = location[1] - size / 2;
        ((ViewGroup) activity.getWindow().getDecorView()).addView(badgeView, params);
    }

    @Override
    public void dismiss() {
        // The parent check makes dismiss do nothing before show or on a second call.
        if (badgeView != null && badgeView.getParent() != null) {
            ((ViewGroup) badgeView.getParent()).removeView(badgeView);
        }
    }

    @Override
    public boolean isShowing() {
        return badgeView != null && badgeView.getParent() != null;
    }

    @Override
    public void onResult(String event, String data, String value, String source, String extra, boolean handled, boolean closing) {
        // Only event and closing are passed on. The other detail arguments become null, and
        // handled is always true.
        callback.onResult(event, null, null, null, null, true, closing);
    }
}
