package app.inapp;

import android.view.View;
import android.webkit.WebView;

final class WebViewCloseListener implements View.OnClickListener {
     final WebView webView;

    /**
     * @param webView the WebView to destroy when the listener's view is clicked
     */
    WebViewCloseListener(WebView webView) {
        this.webView = webView;
    }

    /**
     * Hides the clicked view and destroys the WebView.
     *
     * @param view the clicked view instance
     */
    @Override
    public final void onClick(View view) {
        view.setVisibility(View.GONE);
        // The WebView cannot be used again after destroy, so this listener serves a single close.
        this.webView.destroy();
    }
}
