/*
 * Stand-in for the Flutter embedding (Dart is not here).
 */
package io.flutter.embedding.engine.plugins.activity;

/** A plugin that wants the Activity the engine is shown in. */
public interface ActivityAware {

  void onAttachedToActivity(ActivityPluginBinding binding);

  void onDetachedFromActivityForConfigChanges();

  void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding);

  void onDetachedFromActivity();
}
