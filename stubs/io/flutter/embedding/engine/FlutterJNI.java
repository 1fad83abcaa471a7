/*
 * Stand-in for the Flutter embedding (Dart is not here). There is no native engine: this class
 * holds nothing and loads no library.
 */
package io.flutter.embedding.engine;

/** The native engine's interface; empty in the stand-in. */
public class FlutterJNI {

  public FlutterJNI() {}

  /** Makes FlutterJNI instances. */
  public static class Factory {
    public FlutterJNI provideFlutterJNI() {
      return new FlutterJNI();
    }
  }
}
