/*
 * Drives a sliding dialog's horizontal position from a ValueAnimator: on each animation frame the
 * animated Integer is written into the window's layout x and the attributes are reapplied.
 */
package app.mediapreview;

import android.animation.ValueAnimator;
import android.view.WindowManager;

/**
 * Moves a dialog's window horizontally to the animated value.
 */
public final class DialogAnimator implements ValueAnimator.AnimatorUpdateListener {
    public final SlidingPopupDialog dialog;

    public DialogAnimator(SlidingPopupDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animator must produce Integer values, e.g. one built with ValueAnimator.ofInt; any
        // other value type fails this cast.
        int x = (Integer) valueAnimator.getAnimatedValue();
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.x = x;
        dialog.getWindow().setAttributes(attributes);
    }
}
