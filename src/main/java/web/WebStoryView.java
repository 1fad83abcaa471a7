/*
 * Shows a web node inside a story as a WebView with JavaScript on, loading the node's URL when it
 * has one and its inline HTML otherwise.
 */
package web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.campaign.trigger.ActionDisplayManager;
import app.data.MediaInfo;

/**
 * A WEBVIEW node: loads the node's source URL, or its content as HTML when it has no source.
 * resultCallback is the step's handler, set by the view builder when the view is placed.
 */
public class WebStoryView extends WebView {
    public final MediaInfo node;
    public ActionDisplayManager.ResultCallback resultCallback;

    @SuppressLint("SetJavaScriptEnabled")
    public WebStoryView(Context context, MediaInfo node) {
        super(context);
        this.node = node;
        getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this view instead of handing it to
        // another app.
        setWebViewClient(new WebViewClient());
        if (node.source != null && !node.source.isEmpty()) {
            loadUrl(node.source);
        } else {
            loadDataWithBaseURL(null, node.content, "text/html", "utf-8", null);
        }
    }
}
