/*
 * Stand-in for the Flutter embedding (Dart is not here). There is no Dart code or native
 * library to load: the loader only keeps what it was given.
 */
package io.flutter.embedding.engine.loader;

import io.flutter.embedding.engine.FlutterJNI;
import java.util.concurrent.ExecutorService;

/** Finds and loads the app's Dart code; empty in the stand-in. */
public class FlutterLoader {
  private final FlutterJNI flutterJNI;
  private final ExecutorService executorService;

  /**
   * Flutter's loader also offers startInitialization and ensureInitializationComplete; this one
   * has neither.
   */
  public FlutterLoader(FlutterJNI flutterJNI, ExecutorService executorService) {
    this.flutterJNI = flutterJNI;
    this.executorService = executorService;
  }
}
