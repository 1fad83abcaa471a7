/*
 * Stand-in for the webview_flutter plugin's implementation of WebViewApi (not served) under the name
 * the app's build gave it.
 */
package webview;

public class WebViewProxyApi extends WebViewApi {}
