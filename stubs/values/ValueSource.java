/*
 * Stand-in for a library's observable value under the name the app's build gave it (origin not
 * told by the build): its current value, and the listener it is handed to.
 */
package values;

public class ValueSource {
  public Object value;

  public Object current() {
    return value;
  }

  public interface Listener {
    void onValue(Object value);
  }
}
