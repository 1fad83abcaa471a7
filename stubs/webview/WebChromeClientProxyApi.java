/*
 * Stand-in for the webview_flutter plugin's implementation of WebChromeClientApi (not served)
 * under the name the app's build gave it, with the chrome client it hands to web views.
 */
package webview;

import android.webkit.WebChromeClient;

public class WebChromeClientProxyApi extends WebChromeClientApi {
  /** A chrome client whose file-chooser callback answers with the value Dart set. */
  public static class WebChromeClientImpl extends WebChromeClient {
    public boolean returnValueForOnShowFileChooser;

    public void setReturnValue(boolean value) {
      returnValueForOnShowFileChooser = value;
    }
  }
}
