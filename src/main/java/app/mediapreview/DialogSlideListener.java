package app.mediapreview;

import android.animation.Animator;

/**
 * Listener for the snap animation; only the end callback acts.
 */
public final class DialogSlideListener implements Animator.AnimatorListener {
    public final SlidingPopupDialog dialog;

    public DialogSlideListener(SlidingPopupDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Notifies the start of the animation.
     *
     * @param animation The started animation.
     */
    @Override
    public final void onAnimationStart(Animator animation) {

    }

    /**
     * Notifies the end of the animation. This callback is not invoked
     * for animations with repeat count set to INFINITE.
     *
     * @param animation The animation which reached its end.
     */
    @Override
    public final void onAnimationEnd(Animator animation) {
        // Re-applies animateSlide so slide direction, gravity and button mirroring match the side
        // chosen on release. A cancelled animation skips this.
        dialog.animateSlide();
    }

    /**
     * Notifies the cancellation of the animation. This callback is not invoked
     * for animations with repeat count set to INFINITE.
     *
     * @param animation The animation which was canceled.
     */
    @Override
    public final void onAnimationCancel(Animator animation) {

    }

    /**
     * Notifies the repetition of the animation.
     *
     * @param animation The animation which was repeated.
     */
    @Override
    public final void onAnimationRepeat(Animator animation) {

    }
}
