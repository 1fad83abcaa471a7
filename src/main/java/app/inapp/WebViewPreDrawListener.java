/*
 * Waits until the WebView has a measured width, then styles the banner layouts and the title and
 * body text views through LayoutStyler using that width. It then removes itself, so the styling
 * happens only once.
 */
package app.inapp;

import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class WebViewPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final WebView webView;
    final NotificationData model;
    final LinearLayout layout;
    final LinearLayout contentLayout;
    final TextView titleView;
    final TextView bodyView;

    WebViewPreDrawListener(WebView webView, NotificationData model, LinearLayout layout, LinearLayout contentLayout, TextView titleView, TextView bodyView) {
        this.webView = webView;
        this.model = model;
        this.layout = layout;
        this.contentLayout = contentLayout;
        this.titleView = titleView;
        this.bodyView = bodyView;
    }

    @Override
    public final boolean onPreDraw() {
        int measuredWidth = this.webView.getMeasuredWidth();
        // Until the width is nonzero, returning false skips the frame and the listener runs again
        // on the next pass.
        if (measuredWidth != 0) {
            new LayoutStyler().setupLayout(this.model, this.layout, this.contentLayout, this.titleView, this.bodyView, measuredWidth);
            this.webView.getViewTreeObserver().removeOnPreDrawListener(this);
        }
        return false;
    }
}
