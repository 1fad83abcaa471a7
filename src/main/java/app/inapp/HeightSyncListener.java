/*
 * Once the WebView has a non-zero measured height, copies it onto the body layout's height and
 * unregisters itself, so the copy runs only once.
 */
package app.inapp;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.RelativeLayout;

/** Adjusts the body layout height to match the WebView's measured height. */
final class HeightSyncListener implements ViewTreeObserver.OnPreDrawListener {

    final WebView webView;
    final RelativeLayout bodyLayout;

    HeightSyncListener(WebView webView, RelativeLayout bodyLayout) {
        this.webView = webView;
        this.bodyLayout = bodyLayout;
    }

    @Override
    public final boolean onPreDraw() {
        int height = webView.getMeasuredHeight();
        if (height != 0) {
            ViewGroup.LayoutParams params = bodyLayout.getLayoutParams();
            params.height = height;
            bodyLayout.requestLayout();
            ViewTreeObserver observer = webView.getViewTreeObserver();
            observer.removeOnPreDrawListener(this);
        }
        // Returning false cancels this draw so the relayout with the new height comes first; while
        // the height is still 0 the draw goes ahead and the listener waits for the next pass.
        return height == 0;
    }
}
