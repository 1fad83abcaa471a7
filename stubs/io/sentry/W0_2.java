/*
 * Stand-in for Sentry's scope callback as the app's shrunk build named it (io.sentry.W0_2).
 */
package io.sentry;

public interface W0_2 {
  void f(N_2 scope);
}
