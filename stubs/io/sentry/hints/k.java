/*
 * Stand-in for Sentry's retryable hint as the app's shrunk build named it (io.sentry.hints.k):
 * whether the envelope a hint belongs to will be sent again.
 */
package io.sentry.hints;

public interface k {
  boolean isRetry();
}
