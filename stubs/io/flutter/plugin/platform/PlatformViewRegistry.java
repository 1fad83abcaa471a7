/*
 * Stand-in for the Flutter embedding (Dart is not here).
 */
package io.flutter.plugin.platform;

/** Where plugins register platform view factories by view type. */
public interface PlatformViewRegistry {

  /** Returns false, and keeps the first factory, when the view type is already registered. */
  boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory);
}
