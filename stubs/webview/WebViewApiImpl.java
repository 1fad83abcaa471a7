/*
 * Stand-in for the webview_flutter plugin's implementation of WebViewApi (not served) under the
 * name the app's build gave it: holds the plugin's registrar.
 */
package webview;

public class WebViewApiImpl extends WebViewApi {
  private final ConstructorApi.Registrar registrar = new ConstructorApi.Registrar();

  public ConstructorApi.Registrar getRegistrar() {
    return registrar;
  }
}
