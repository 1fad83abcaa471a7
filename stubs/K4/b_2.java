/*
 * Stand-in for Firebase datatransport's synchronization guard as the app's shrunk build named it
 * (K4.b_2): only the critical-section callback that the merged lambda classes implement.
 */
package K4;

public interface b_2 {
  /** Work run under the guard; returns its result. */
  interface a_2 {
    Object b();
  }
}
