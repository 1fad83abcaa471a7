/*
 * Waits for textHeader to be measured but puts the background on txtStroke: a gradient in the
 * nudge's CTA background color with 4 px corners. Styles 12 and 16 set the shared LayoutStyler's
 * transparentBackground flag, 13 and 17 clear it, and other styles leave it unchanged.
 */
package app.inapp;

import android.graphics.drawable.GradientDrawable;
import android.view.ViewTreeObserver;
import android.widget.TextView;

class TextBackgroundSecondaryListener implements ViewTreeObserver.OnPreDrawListener {
    final LayoutStyler manager;
    final TextView textHeader;
    final NotificationData nudge;
    final int style;
    final TextView txtStroke;
    TextBackgroundSecondaryListener(LayoutStyler manager, TextView textHeader, NotificationData nudge, int style, TextView txtStroke){
        this.manager = manager;
        this.textHeader = textHeader;
        this.nudge = nudge;
        this.style = style;
        this.txtStroke = txtStroke;
    }

    public boolean onPreDraw() {
        int height = textHeader.getMeasuredHeight();
        // textHeader's height only acts as a readiness signal; with a fixed radius, its value is
        // not otherwise used.
        if (height != 0) {
            GradientDrawable gd = new GradientDrawable();
            String color = nudge.ctaBgColor;
            switch (style){
                case 12:
                case 16:
                    manager.transparentBackground = true;
                    break;
                case 13:
                case 17:
                    manager.transparentBackground = false;
                    break;
            }
            manager.applyGradient(color, color, gd);
            gd.setCornerRadius(4);
            txtStroke.setBackgroundDrawable(gd);
            // Unregisters through txtStroke's ViewTreeObserver, although readiness was judged from
            // textHeader.
            txtStroke.getViewTreeObserver().removeOnPreDrawListener(this);
        }
        return false;
    }

}
