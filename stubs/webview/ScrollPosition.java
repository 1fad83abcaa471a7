/*
 * Stand-in for the webview_flutter plugin's Pigeon scroll position (not served) under the name
 * the app's build gave it.
 */
package webview;

public class ScrollPosition {
  public final int x;
  public final int y;

  public ScrollPosition(int x, int y) {
    this.x = x;
    this.y = y;
  }
}
