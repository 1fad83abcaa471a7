/*
 * A Lottie animation view that takes its anchor's measured width and height as its own size,
 * ignoring the measure specs, whenever anchorRef holds a live view. ViewUtils.loadMedia anchors it
 * to its parent FrameLayout. With no anchor, a cleared reference or an exception, it measures
 * normally.
 */
package app.mediapreview;

import android.content.Context;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;

import java.lang.ref.WeakReference;

public final class AnchoredLottieView extends LottieAnimationView {

    public WeakReference<View> anchorRef;

    public AnchoredLottieView(Context context) {
        super(context);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            if (anchorRef != null) {
                View anchor = anchorRef.get();
                if (anchor != null) {
                    // If the anchor has not been measured yet, both values are 0 and this view is
                    // 0 by 0 for this pass.
                    int width = anchor.getMeasuredWidth();
                    int height = anchor.getMeasuredHeight();
                    setMeasuredDimension(width, height);
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
