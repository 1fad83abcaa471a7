/*
 * Waits for textHeader to be measured, then gives it a pill-shaped background in the nudge's CTA
 * background color and removes itself. This listener uses the inverse mapping of
 * RoundedBackgroundListener: styles 4 and 8 set the shared LayoutStyler's transparentBackground
 * flag, 5 and 9 clear it, and other styles leave it as it was.
 */
package app.inapp;

import android.graphics.drawable.GradientDrawable;
import android.view.ViewTreeObserver;
import android.widget.TextView;

class RoundedBackgroundInvertedListener implements ViewTreeObserver.OnPreDrawListener {
        final LayoutStyler manager;
        final TextView textHeader;
        final NotificationData nudge;
        final int style;
        RoundedBackgroundInvertedListener(LayoutStyler manager, TextView textHeader, NotificationData nudge, int style){
                this.manager = manager;
                this.textHeader = textHeader;
                this.nudge = nudge;
                this.style = style;
        }

        public boolean onPreDraw() {
            int height = this.textHeader.getMeasuredHeight();
            // A height of 0 means layout has not run yet; the listener stays registered and tries
            // again on the next pre-draw pass.
            if (height != 0) {
                GradientDrawable gd = new GradientDrawable();
                String color = this.nudge.ctaBgColor;
                switch (this.style){
                    case 4:
                    case 8:
                        this.manager.transparentBackground = true;
                        break;
                    case 5:
                    case 9:
                        this.manager.transparentBackground = false;
                        break;
                }
                this.manager.applyGradient(color, color, gd);
                // A radius of half the height gives round ends: for example, a 40 px header gets
                // radius 20.
                gd.setCornerRadius((int)(height / 2));
                this.textHeader.setBackgroundDrawable(gd);
                this.textHeader.getViewTreeObserver().removeOnPreDrawListener(this);
            }
            // false cancels the current draw pass, so once the background is set, the next pass
            // draws with it.
            return false;
        }

}
