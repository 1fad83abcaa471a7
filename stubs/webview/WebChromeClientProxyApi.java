/*
 * Stand-in for the webview_flutter plugin's implementation of WebChromeClientApi (not served)
 * under the name the app's build gave it, with its registrar and the chrome client it hands to
 * web views.
 */
package webview;

import android.webkit.WebChromeClient;

public class WebChromeClientProxyApi extends WebChromeClientApi {
  private final ConstructorApi.Registrar registrar = new ConstructorApi.Registrar();

  public ConstructorApi.Registrar registrar() {
    return registrar;
  }

  /** A chrome client whose file-chooser callback answers with the value Dart set. */
  public static class WebChromeClientImpl extends WebChromeClient {
    public final WebChromeClientProxyApi api;
    /**
     * The stub never overrides onShowFileChooser, so WebView gets WebChromeClient's default false,
     * whereas the plugin's client returns this field.
     */
    public boolean returnValueForOnShowFileChooser;

    public WebChromeClientImpl(WebChromeClientProxyApi api) {
      this.api = api;
    }

    public void setReturnValue(boolean value) {
      returnValueForOnShowFileChooser = value;
    }

    public void setFlag(boolean value) {
      setReturnValue(value);
    }
  }
}
