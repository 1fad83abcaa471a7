/*
 * Pushes each animated int from a ValueAnimator into a TextView as its text color, so the text
 * color changes on every animation frame.
 */
package app.fonts;

import android.animation.ValueAnimator;
import android.widget.TextView;

public final class TextColorListener implements ValueAnimator.AnimatorUpdateListener {
    public final TextView textView;

    public TextColorListener(TextView textView) {
        this.textView = textView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        int animatedValue = (int) valueAnimator.getAnimatedValue();
        textView.setTextColor(animatedValue);
    }
}
