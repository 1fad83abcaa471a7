/*
 * An image view that sizes itself to exactly its anchor's measured width and height, ignoring the
 * measure specs, whenever anchorView holds a live view. ViewUtils.loadMedia anchors it to the
 * FrameLayout it is added to. With no anchor, a cleared reference or any exception, it measures
 * normally.
 */
package app.mediapreview;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import java.lang.ref.WeakReference;

public final class AnchoredImageView extends AppCompatImageView {

    public WeakReference<View> anchorView;

    public AnchoredImageView(Context context) {
        super(context);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            if (anchorView != null) {
                View anchor = anchorView.get();
                if (anchor != null) {
                    // These are the anchor's last measured values, so an anchor not yet measured
                    // gives this view 0 by 0 for this pass.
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
