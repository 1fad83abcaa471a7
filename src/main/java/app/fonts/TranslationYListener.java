/*
 * Moves a view vertically as a ValueAnimator runs by applying each animated float as its
 * translationY; the animator must produce Float values.
 */
package app.fonts;

import android.animation.ValueAnimator;
import android.view.View;

public final class TranslationYListener implements ValueAnimator.AnimatorUpdateListener {
    public final View view;

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float animatedValue = (float) valueAnimator.getAnimatedValue();
        view.setTranslationY(animatedValue);
    }

    public TranslationYListener(View view) {
        this.view = view;
    }
}
