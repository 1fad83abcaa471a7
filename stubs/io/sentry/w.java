/*
 * Stand-in for a Sentry callback type as the app's shrunk build named it (io.sentry.w.a_2): only
 * the marker interface that the merged lambda classes list.
 */
package io.sentry;

public final class w {
  private w() {}

  public interface a_2 {}
}
