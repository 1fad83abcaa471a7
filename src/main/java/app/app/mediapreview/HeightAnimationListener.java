/*
 * Keeps the dialog window and its content view at the same height on every animation frame, so
 * neither lags the other. dialog.content is read on each frame, so it must already be set.
 */
package app.mediapreview;

import android.animation.ValueAnimator;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.util.Objects;

/**
 * Per-frame update for the height animator in toggleExpand. The animated int becomes the window
 * height and the content view's height.
 */
public final class HeightAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final MediaPreviewDialog dialog;

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        MediaPreviewDialog dialog = this.dialog;
        Objects.requireNonNull(dialog);
        int intValue = ((Integer) valueAnimator.getAnimatedValue()).intValue();
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.height = intValue;
        // Edits to the attributes object take effect only when they are handed back through
        // setAttributes.
        dialog.getWindow().setAttributes(attributes);
        ViewGroup.LayoutParams layoutParams = dialog.content.getLayoutParams();
        layoutParams.height = intValue;
        // Setting the same params object again makes the view request a new layout.
        dialog.content.setLayoutParams(layoutParams);
    }

    public HeightAnimationListener(MediaPreviewDialog mediaPreviewDialog) {
        this.dialog = mediaPreviewDialog;
    }
}
