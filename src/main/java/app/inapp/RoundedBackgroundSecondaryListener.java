/*
 * Measures textHeader but styles textStroke: once the header has a height, textStroke gets a
 * pill-shaped background in the nudge's CTA background color, with corner radius taken from the
 * header's height. Like the inverted variant, styles 4 and 8 set the shared LayoutStyler's
 * transparentBackground flag, 5 and 9 clear it, and other styles leave it unchanged.
 */
package app.inapp;

import android.graphics.drawable.GradientDrawable;
import android.view.ViewTreeObserver;
import android.widget.TextView;

class RoundedBackgroundSecondaryListener implements ViewTreeObserver.OnPreDrawListener {
        final LayoutStyler manager;
        final TextView textHeader;
        final NotificationData nudge;
        final TextView textStroke;
        final int style;
        RoundedBackgroundSecondaryListener(LayoutStyler manager, TextView textHeader, NotificationData nudge, int style, TextView textStroke){
                this.manager = manager;
                this.textHeader = textHeader;
                this.nudge = nudge;
                this.textStroke = textStroke;
                this.style = style;
        }

        public boolean onPreDraw() {
            int height = this.textHeader.getMeasuredHeight();
            // Zero height means the header is not laid out yet; returning false keeps the listener
            // registered for the next pass.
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
                // The radius comes from the header, so textStroke is fully rounded only if its
                // height matches: a 48 px header gives 24.
                gd.setCornerRadius((int)(height / 2));
                this.textStroke.setBackgroundDrawable(gd);
                // Removal goes through textStroke's ViewTreeObserver, even though the height was
                // read from textHeader.
                this.textStroke.getViewTreeObserver().removeOnPreDrawListener(this);
            }
            return false;
        }

}
