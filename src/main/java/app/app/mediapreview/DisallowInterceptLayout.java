/*
 * RelativeLayout that, each time it is asked whether to intercept a touch, first tells its parent
 * to stop intercepting for the current gesture, so scrolling ancestors leave the touch to this
 * layout while its own interception is unchanged.
 */
package app.mediapreview;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

public final class DisallowInterceptLayout extends RelativeLayout {
    @Override // android.view.ViewGroup
    public final boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.onInterceptTouchEvent(motionEvent);
    }

    public DisallowInterceptLayout(@NonNull Context context) {
        super(context);
    }
}
