/*
 * Stand-in for the webview_flutter plugin's implementation of HttpAuthHandlerApi (not served)
 * under the name the app's build gave it.
 */
package webview;

public class HttpAuthHandlerProxyApi extends HttpAuthHandlerApi {}
