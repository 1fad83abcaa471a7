/*
 * Moves a media preview dialog's window sideways while an int animator runs, copying each frame's
 * value into the window's x.
 */
package app.mediapreview;

import android.animation.ValueAnimator;
import android.view.WindowManager;

/**
 * Per-frame update for the x animator in toggleExpand: the animated int becomes the window's x.
 */
public final class PositionXAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final MediaPreviewDialog dialog;

    public PositionXAnimationListener(MediaPreviewDialog mediaPreviewDialog) {
        this.dialog = mediaPreviewDialog;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The change shows only once setAttributes hands the params back to the window; the
        // animated value must be an Integer.
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.x = (Integer) valueAnimator.getAnimatedValue();
        dialog.getWindow().setAttributes(attributes);
    }
}
