/*
 * Once txtStroke has been measured, sets the shared LayoutStyler's transparentBackground flag from
 * style, applies a gradient in the nudge's CTA background color with 4 px corners, and removes
 * itself. Styles 12 and 16 clear the flag, 13 and 17 set it, and any other value keeps the
 * previous setting.
 */
package app.inapp;

import android.graphics.drawable.GradientDrawable;
import android.view.ViewTreeObserver;
import android.widget.TextView;

class TextBackgroundListener implements ViewTreeObserver.OnPreDrawListener {
    final LayoutStyler manager;
    final TextView txtStroke;
    final NotificationData nudge;
    final int style;
    TextBackgroundListener(LayoutStyler manager, TextView txtStroke, NotificationData nudge, int style){
        this.manager = manager;
        this.txtStroke = txtStroke;
        this.nudge = nudge;
        this.style = style;
    }

    public boolean onPreDraw() {
        int height = txtStroke.getMeasuredHeight();
        if (height != 0) {
            GradientDrawable gd = new GradientDrawable();
            String color = nudge.ctaBgColor;
            switch (style){
                case 12:
                case 16:
                    // The flag lives on the shared LayoutStyler, so whichever listener ran last
                    // determines its value.
                    manager.transparentBackground = false;
                    break;
                case 13:
                case 17:
                    manager.transparentBackground = true;
                    break;
            }
            manager.applyGradient(color, color, gd);
            gd.setCornerRadius(4);
            txtStroke.setBackgroundDrawable(gd);
            txtStroke.getViewTreeObserver().removeOnPreDrawListener(this);
        }
        // Returned on every call, so each pre-draw pass is cancelled until the listener is
        // removed.
        return false;
    }

}
