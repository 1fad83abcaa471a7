/*
  * Stand-in for Sentry's hint helpers as the app's shrunk build named them (io.sentry.util.e_2):
 * only the marker interfaces that the merged lambda classes name.
 */
package io.sentry.util;

public final class e_2 {
  private e_2() {}

    public interface a_2 {}

  public interface b_2 {}
}
