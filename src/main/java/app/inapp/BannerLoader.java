/*
 * Builds and shows a dialog whose WebView renders the held banner. JavaScript is enabled, and the
 * banner's bridge is exposed to the page under the name "NV".
 */
package app.inapp;

import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * Shows a loaded banner in a dialog of its own: the campaign's HTML (templates 4 and 102) or its
 * image (template 8), with the banner's "NV" JavaScript bridge.
 */
final class BannerLoader {
    /**
     * Static, so it refers only to the most recent banner dialog. Each new loader replaces the
     * reference.
     */
    static Dialog dialog;

    BannerLoader(Context context, BannerHolder holder, JSONObject tokens) {
        InAppBanner banner = holder.bannerRef.get();
        // When the banner has already been garbage-collected, no WebView or dialog is created.
        if (banner == null) return;
        String content = banner.notification.description;
        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(banner.jsBridge, "NV");
        // For variant 1 the description is treated as an image address and wrapped in a full-width
        // img tag. Otherwise it is loaded as HTML with no base URL.
        webView.loadDataWithBaseURL(null, banner.variant == 1 ? "<img src=\"" + content + "\" style=\"width:100%\">" : content, "text/html", "utf-8", null);
        dialog = new Dialog(context, android.R.style.Theme_DeviceDefault_Light_Dialog);
        dialog.setContentView(webView);
        dialog.show();
    }
}
