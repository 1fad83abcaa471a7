package app.fonts;

import animation.AnimationComposition;
import animation.ResultListener;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Hands a loaded composition to the view.
 */
public final class AnimationViewListener implements ResultListener {

    public final LottieAnimationView view;

    public AnimationViewListener(LottieAnimationView view2) {
        this.view = view2;
    }

    @Override
    public final void onResult(Object object) {
        LottieAnimationView view2 = this.view;
        // The result must be an AnimationComposition or this cast throws.
        view2.s((AnimationComposition) object);
        view2.l();
    }

}
