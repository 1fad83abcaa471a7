/*
 * Once textBadge has a measured height, sets the shared LayoutStyler's transparentBackground flag,
 * applies a gradient in the nudge's CTA background color with slightly rounded corners, and
 * unregisters itself. Styles 12 and 16 clear the flag, 13 and 17 set it, and any other style
 * leaves it unchanged.
 */
package app.inapp;

import android.graphics.drawable.GradientDrawable;
import android.view.ViewTreeObserver;
import android.widget.TextView;

class TextBackgroundAltListener implements ViewTreeObserver.OnPreDrawListener {
    final LayoutStyler manager;
    final TextView textBadge;
    final NotificationData nudge;
    final int style;
    TextBackgroundAltListener(LayoutStyler manager, TextView textBadge, NotificationData nudge, int style){
        this.manager = manager;
        this.textBadge = textBadge;
        this.nudge = nudge;
        this.style = style;
    }

    public boolean onPreDraw() {
        int height = textBadge.getMeasuredHeight();
        if (height != 0) {
            GradientDrawable gd = new GradientDrawable();
            String color = nudge.ctaBgColor;
            switch (style){
                case 12:
                case 16:
                    manager.transparentBackground = false;
                    break;
                case 13:
                case 17:
                    manager.transparentBackground = true;
                    break;
            }
            manager.applyGradient(color, color, gd);
            // Fixed 4 px radius regardless of size; the height is used only to tell that layout is
            // done.
            gd.setCornerRadius(4);
            textBadge.setBackgroundDrawable(gd);
            textBadge.getViewTreeObserver().removeOnPreDrawListener(this);
        }
        // false cancels each draw pass until the background has been applied and the listener
        // removed.
        return false;
    }

}
