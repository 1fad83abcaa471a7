/*
 * Stand-in for the webview_flutter plugin's implementation of ScrollStateHandler (not served)
 * under the name the app's build gave it.
 */
package webview;

public class ScrollPositionHandler extends ScrollStateHandler {}
