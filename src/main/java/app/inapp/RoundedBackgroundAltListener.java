/*
 * Waits for txtStroke to be measured, then gives it a pill-shaped background in the nudge's CTA
 * background color and unregisters itself. Before applying the gradient, it sets the shared
 * LayoutStyler's transparentBackground flag from style: 4 or 8 clear it, 5 or 9 set it, and any
 * other style leaves it unchanged.
 */
package app.inapp;

import android.graphics.drawable.GradientDrawable;
import android.view.ViewTreeObserver;
import android.widget.TextView;

class RoundedBackgroundAltListener implements ViewTreeObserver.OnPreDrawListener {
    final LayoutStyler manager;
    final TextView txtStroke;
    final NotificationData nudge;
    final int style;
    RoundedBackgroundAltListener(LayoutStyler manager, TextView txtStroke, NotificationData nudge, int style){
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
                case 4:
                case 8:
                    manager.transparentBackground = false;
                    break;
                case 5:
                case 9:
                    manager.transparentBackground = true;
                    break;
            }
            manager.applyGradient(color, color, gd);
            // Half the measured height rounds the ends fully: 48 px gives radius 24, and 47 gives
            // 23 by integer division.
            gd.setCornerRadius((int) (height / 2));
            txtStroke.setBackgroundDrawable(gd);
            txtStroke.getViewTreeObserver().removeOnPreDrawListener(this);
        }
        // Returning false cancels every draw pass this listener sees, including passes before the
        // view has a height.
        return false;
    }

}
