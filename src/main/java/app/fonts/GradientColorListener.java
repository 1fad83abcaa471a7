/*
 * Pushes each animated int from a ValueAnimator into a GradientDrawable as its fill color, so an
 * animated color value recolors the shape on every frame.
 */
package app.fonts;

import android.animation.ValueAnimator;
import android.graphics.drawable.GradientDrawable;

public final class GradientColorListener implements ValueAnimator.AnimatorUpdateListener {
    public final GradientDrawable drawable;

    public GradientColorListener(GradientDrawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        int animatedValue = (int) valueAnimator.getAnimatedValue();
        drawable.setColor(animatedValue);
    }
}
