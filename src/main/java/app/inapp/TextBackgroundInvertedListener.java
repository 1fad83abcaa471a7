/*
 * Once textBg has been measured, gives it a gradient background in the nudge's CTA background
 * color with a small fixed corner radius, then unregisters itself. This is the inverse mapping of
 * TextBackgroundListener: styles 12 and 16 set the shared LayoutStyler's transparentBackground
 * flag, 13 and 17 clear it, and other styles leave it unchanged.
 */
package app.inapp;

import android.graphics.drawable.GradientDrawable;
import android.view.ViewTreeObserver;
import android.widget.TextView;

class TextBackgroundInvertedListener implements ViewTreeObserver.OnPreDrawListener {
    final LayoutStyler manager;
    final TextView textBg;
    final NotificationData nudge;
    final int style;
    TextBackgroundInvertedListener(LayoutStyler manager, TextView textBg, NotificationData nudge, int style){
        this.manager = manager;
        this.textBg = textBg;
        this.nudge = nudge;
        this.style = style;
    }

    public boolean onPreDraw() {

        int height = textBg.getMeasuredHeight();
        // Zero means not laid out yet; the listener stays registered and retries on the next
        // pre-draw pass.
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
            // Corners stay at 4 px however tall the view is, unlike the half-height pill
            // listeners.
            gd.setCornerRadius(4);
            textBg.setBackgroundDrawable(gd);
            textBg.getViewTreeObserver().removeOnPreDrawListener(this);
        }
        return false;
    }

}
