package app.fonts;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieListener;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Hands a loaded composition to the view.
 */
public final class AnimationViewListener implements LottieListener {

    public final LottieAnimationView view;

    public AnimationViewListener(LottieAnimationView view2) {
        this.view = view2;
    }

    @Override
    public final void onResult(Object object) {
        LottieAnimationView view2 = this.view;
        // The result must be an LottieComposition or this cast throws.
        view2.setComposition((LottieComposition) object);
        view2.playAnimation();
    }

}
