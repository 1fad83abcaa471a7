/*
 * Stand-in for the webview_flutter plugin's instance manager API (not served) under the name the
 * app's build gave it: the native objects that Dart refers to by identifier.
 */
package webview;

import java.util.HashMap;
import java.util.Map;

public class InstanceManagerApi {
  public final Map<Long, Object> instances = new HashMap<>();

    /** Registers an object that Dart created under Dart's identifier. */
  public void addDartCreatedInstance(Object instance, long identifier) {
    instances.put(identifier, instance);
  }

      /** Registers a native object under the identifier that Dart gave it. */
  public void add(Object instance, long identifier) {
    instances.put(identifier, instance);
  }

  /** Registers a native object under the identifier that Dart gave it. */
  public void addInstance(Object instance, long identifier) {
    instances.put(identifier, instance);
  }

  /** Drops the object behind the identifier, once Dart no longer refers to it. */
  public void removeReference(long identifier) {
    instances.remove(identifier);
  }
}
