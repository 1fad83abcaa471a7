/*
 * Stand-in for the Flutter embedding (Dart is not here).
 */
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

/** What an ActivityAware plugin gets from the Activity. */
public interface ActivityPluginBinding {

  /**
   * Flutter's binding also registers result and permission listeners; here only the Activity is
   * given.
   */
  Activity getActivity();
}
