/*
 * Stand-in for the webview_flutter plugin's chrome-client proxy API (not served) under the name
 * the app's build gave it: the chrome client it hands to web views.
 */
package webview;

import android.webkit.WebChromeClient;

public class WebChromeClientProxy {
  public static class ClientImpl extends WebChromeClient {}
}
