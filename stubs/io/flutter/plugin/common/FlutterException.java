/*
 * Stand-in for the Flutter embedding (Dart is not here).
 */
package io.flutter.plugin.common;

/** An error envelope: code, message (getMessage()) and details. */
public class FlutterException extends RuntimeException {
  public final String code;
  public final Object details;

  public FlutterException(String code, String message, Object details) {
    super(message);
    this.code = code;
    this.details = details;
  }

  @Override
  public String toString() {
    return "FlutterException(" + code + ", " + getMessage() + ", " + details + ")";
  }
}
