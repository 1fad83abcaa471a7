/*
 * Stand-in for Sentry's options-configuration callback as the app's shrunk build named it
 * (io.sentry.g1_2).
 */
package io.sentry;

public final class g1_2 {
  private g1_2() {}

  public interface a_2 {
    void a(SentryOptions options);
  }
}
