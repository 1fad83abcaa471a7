/*
 * Stand-in for Sentry's baggage as the app's shrunk build named it (io.sentry.d_2): values taken
 * from the scope and options while it is mutable, then frozen.
 */
package io.sentry;

import java.util.HashMap;
import java.util.Map;

public class d_2 {
  final ILogger logger;
  final Map<String, String> values = new HashMap<>();
  private boolean mutable = true;

  public d_2(ILogger logger) {
    this.logger = logger;
  }

  public boolean e() {
    return mutable;
  }

  /** Takes the environment and release from the options, and whether the scope has a transaction. */
  public void p(N_2 scope, SentryOptions options) {
    if (!mutable) {
      return;
    }
    if (options.getEnvironment() != null) {
      values.put("sentry-environment", options.getEnvironment());
    }
    if (options.getRelease() != null) {
      values.put("sentry-release", options.getRelease());
    }
    scope.E(transaction -> values.put("sentry-sampled", String.valueOf(transaction != null)));
  }

  /** Freezes the baggage. */
  public void a() {
    mutable = false;
  }
}
