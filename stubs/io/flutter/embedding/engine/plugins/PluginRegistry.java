/*
 * Stand-in for the Flutter embedding (Dart is not here).
 */
package io.flutter.embedding.engine.plugins;

/** The plugins attached to an engine, at most one per plugin class. */
public interface PluginRegistry {

  /**
   * Attaches the plugin (onAttachedToEngine, then onAttachedToActivity if it is ActivityAware
   * and an activity is attached). A second plugin of an already present class is ignored.
   */
  void add(FlutterPlugin plugin);

  /**
   * Flutter's registry also has add and remove forms taking a Set; here plugins go one at a time.
   */
  boolean has(Class<? extends FlutterPlugin> pluginClass);

  FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass);

  /** Detaches the plugin of that class, if present. */
  void remove(Class<? extends FlutterPlugin> pluginClass);

  /** Detaches every plugin. */
  void removeAll();
}
