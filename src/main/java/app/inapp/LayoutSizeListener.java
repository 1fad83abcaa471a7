/*
 * Sizes a banner once its image view has been measured. It scales the banner layout to the model's
 * aspect ratio, shows the wrapper and sets the close icon. It then removes itself so it runs only
 * once.
 */
package app.inapp;

import android.content.Context;
import android.content.res.Resources;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

final class LayoutSizeListener implements ViewTreeObserver.OnPreDrawListener {
    final ImageView imageView;
    final NotificationData model;
    final Context context;
    final RelativeLayout layout;
    final RelativeLayout wrapper;
    final ImageView closeImage;

    LayoutSizeListener(ImageView imageView, NotificationData model, Context context, RelativeLayout layout, RelativeLayout wrapper, ImageView closeImage) {
        this.imageView = imageView;
        this.model = model;
        this.context = context;
        this.layout = layout;
        this.wrapper = wrapper;
        this.closeImage = closeImage;
    }

    @Override
    public final boolean onPreDraw() {
        int width = this.imageView.getMeasuredWidth();
        int height = this.imageView.getMeasuredHeight();
        // A width of 0 means the image has not been measured yet. Returning false skips this
        // frame, and the listener is called again on the next pass.
        if (width != 0) {
            // Keep the model's aspect ratio, fitted to the measured width in portrait and the measured height otherwise
            if (this.model.width != 0 && this.model.height != 0) {
                // Orientation 1 is portrait. Example: a 300x250 model with a measured width of 600
                // gives a height of 250*600/300 = 500. In landscape with a measured height of 400,
                // the width is 300*400/250 = 480. Integer division truncates.
                if (this.context.getResources().getConfiguration().orientation == 1) {
                    this.layout.getLayoutParams().width = width;
                    this.layout.getLayoutParams().height = (this.model.height * width) / this.model.width;
                } else {
                    this.layout.getLayoutParams().height = height;
                    this.layout.getLayoutParams().width = (this.model.width * height) / this.model.height;
                }
            }
            this.layout.invalidate();
            // 0 is View.VISIBLE, so the wrapper appears only after the layout has been sized.
            this.wrapper.setVisibility(0);
            Context context = this.context;
            String resourceName = "cross_nv_new";
            Resources resources = context.getResources();
            String resourceType = "drawable";
            int drawableId = resources.getIdentifier(resourceName, resourceType, this.context.getPackageName());
            if (drawableId != 0) {
                this.closeImage.setImageResource(drawableId);
            }
            this.imageView.getViewTreeObserver().removeOnPreDrawListener(this);
        }
        // Returning false also cancels the current draw after sizing, so the next frame uses the
        // new layout params.
        return false;
    }
}
