/*
 * Handles the banner's close button. It hides the RelativeLayout stored as the clicked view's tag,
 * which must be one or the cast fails. It then destroys the WebView and applies the show rules
 * with the source "crossBtn".
 */
package app.inapp;

import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

final class CloseClickListener implements View.OnClickListener {
    final InAppBanner controller;
    final WebView webView;
    final NotificationData model;
    final InAppManager data;

    CloseClickListener(InAppBanner controller, WebView webView, NotificationData model, InAppManager data) {
        this.controller = controller;
        this.webView = webView;
        this.model = model;
        this.data = data;
    }

    @Override
    public final void onClick(View view) {
        ((RelativeLayout) view.getTag()).setVisibility(8);
        // The layout is hidden before destruction, and after destroy() the WebView must not be
        // used again.
        this.webView.destroy();
        this.controller.applyShowRules(this.model, this.data, "crossBtn", false);
    }
}
