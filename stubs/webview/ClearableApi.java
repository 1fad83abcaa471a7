/*
 * Stand-in for a webview_flutter Pigeon API class (not served) under the name the app's build
 * gave it: an API whose one call clears what it holds.
 */
package webview;

public abstract class ClearableApi {
  public abstract void clear();
}
