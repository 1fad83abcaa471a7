/*
 * Moves a media preview dialog's window up or down while an int animator runs, copying each
 * frame's value into the window's y.
 */
package app.mediapreview;

import android.animation.ValueAnimator;
import android.view.WindowManager;

/**
 * Per-frame update for the y animator in toggleExpand: the animated int becomes the window's y.
 */
public final class PositionYAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final MediaPreviewDialog dialog;

    public PositionYAnimationListener(MediaPreviewDialog mediaPreviewDialog) {
        this.dialog = mediaPreviewDialog;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The window moves only after setAttributes passes the params back, and the animator must
        // produce Integer values.
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.y = (Integer) valueAnimator.getAnimatedValue();
        dialog.getWindow().setAttributes(attributes);
    }
}
