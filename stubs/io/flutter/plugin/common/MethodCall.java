/*
 * Stand-in for the Flutter embedding (Dart is not here).
 */
package io.flutter.plugin.common;

import java.util.Map;
import org.json.JSONObject;

/** A method name with its arguments: a Map, a JSONObject (JSON codec), another value or null. */
public final class MethodCall {
  public final String method;
  public final Object arguments;

  public MethodCall(String method, Object arguments) {
    if (method == null) {
      throw new IllegalArgumentException("method must not be null");
    }
    this.method = method;
    this.arguments = arguments;
  }

  @SuppressWarnings("unchecked")
  public <T> T arguments() {
    return (T) arguments;
  }

  /** The value under key when the arguments are a Map or JSONObject; null when there are none. */
  @SuppressWarnings("unchecked")
  public <T> T argument(String key) {
    if (arguments == null) {
      return null;
    } else if (arguments instanceof Map) {
      return (T) ((Map<?, ?>) arguments).get(key);
    } else if (arguments instanceof JSONObject) {
      Object value = ((JSONObject) arguments).opt(key);
      // A JSON null comes back as Java null here, while Flutter's MethodCall returns whatever opt
      // gives, JSONObject.NULL included.
      return value == JSONObject.NULL ? null : (T) value;
    }
    throw new ClassCastException("arguments are not a map: " + arguments.getClass().getName());
  }

  public boolean hasArgument(String key) {
    if (arguments == null) {
      return false;
    } else if (arguments instanceof Map) {
      return ((Map<?, ?>) arguments).containsKey(key);
    } else if (arguments instanceof JSONObject) {
      return ((JSONObject) arguments).has(key);
    }
    throw new ClassCastException("arguments are not a map: " + arguments.getClass().getName());
  }

  @Override
  public String toString() {
    return "MethodCall(" + method + ", " + arguments + ")";
  }
}
