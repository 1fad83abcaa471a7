/*
 * Stand-in for Sentry's client interface as the app's shrunk build named it (io.sentry.G_2):
 * flushes what is queued, waiting at most the given milliseconds.
 */
package io.sentry;

public interface G_2 {
  void j(long timeoutMillis);
}
