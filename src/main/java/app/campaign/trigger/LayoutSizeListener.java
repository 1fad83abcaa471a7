/*
 * Reports a widget's size once, after its content view's first layout pass. The listener removes
 * itself, adds the view's margins to its measured width and height, converts the pixel totals to
 * dp, and passes them to the widget's size callback if one is set.
 */
package app.campaign.trigger;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import app.mediapreview.SizeListener;
import app.mediapreview.ViewUtils;

import app.logging.Logger;

public final class LayoutSizeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final WidgetView widget;

    public LayoutSizeListener(WidgetView widget) {
        this.widget = widget;
    }

    @Override
    public final void onGlobalLayout() {
        // Removing the listener first makes this a one-shot report; without it, every later layout
        // pass would call the size callback again.
        widget.contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) widget.contentView.getLayoutParams();
        // For example, a width of 300 px with 8 px left and right margins gives 316 px, which
        // pxToDp converts and the int cast truncates.
        int width = widget.contentView.getWidth() + layoutParams.leftMargin + layoutParams.rightMargin;
        int height = widget.contentView.getHeight() + layoutParams.topMargin + layoutParams.bottomMargin;
        int widthDp = (int) ViewUtils.pxToDp(width);
        int heightDp = (int) ViewUtils.pxToDp(height);
        Logger.log("Plotline Widget:" + widthDp + ", " + heightDp);
        SizeListener listener = widget.sizeCallback;
        if (listener != null) {
            listener.onSizeChanged(widthDp, heightDp);
        }
    }
}
