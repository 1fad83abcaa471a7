/*
 * Stand-in for a webview_flutter Pigeon proxy API class (not served) under the name the app's
 * build gave it: makes the native object for an instance that Dart created, and registers it.
 */
package webview;

public abstract class ConstructorApi {
  private final Registrar registrar;

  protected ConstructorApi(Registrar registrar) {
    this.registrar = registrar;
  }

  public abstract Object defaultConstructor();

  public Registrar pigeonRegistrar() {
    return registrar;
  }

  /** Holds the plugin's instance manager. */
  public static class Registrar {
    private final InstanceManagerApi instanceManager = new InstanceManagerApi();

        public InstanceManagerApi instanceManager() {
      return instanceManager;
    }

    public InstanceManagerApi getInstanceManager() {
      return instanceManager;
    }
  }
}
