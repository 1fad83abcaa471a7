/*
 * Stand-in for a webview_flutter Pigeon API class (not served) under the name the app's build
 * gave it; the handlers check that they got its implementation.
 */
package webview;

public abstract class WebChromeClientApi {}
