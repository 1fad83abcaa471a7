/*
 * Stand-in for the Flutter embedding (Dart is not here).
 */
package io.flutter.plugin.platform;

import android.view.View;

/** A native view shown among Flutter content. */
public interface PlatformView {
  View getView();

  /** Called once the view is removed; the view is not used after this. */
  void dispose();
}
