/*
 * Stand-in for the error class that Pigeon generates inside a Flutter plugin (webview_flutter and
 * others, not served) under the name the app's build gave it: an error with a code, a message and
 * details, sent back to Dart.
 */
package webview;

public class ChannelError extends RuntimeException {
  public final String code;
  public final Object details;

  public ChannelError(String code, String message, Object details) {
    super(message);
    this.code = code;
    this.details = details;
  }
}
