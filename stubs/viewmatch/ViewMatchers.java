/*
 * Stand-in for an outside library's view matching under the name the app's build gave it: the
 * matcher that a merged lambda class implements.
 */
package viewmatch;

import android.view.View;

public final class ViewMatchers {
  private ViewMatchers() {}

  public interface Matcher {
    boolean isInstanceOfAny(View view);
  }
}
