/*
 * Stand-in for a Sentry session-replay capture strategy as the app's shrunk build named it
 * (io.sentry.android.replay.capture.x_2; the served sentry-android-core 6.34.0 has no replay):
 * the scope callback that takes the scope's current transaction for the replay.
 */
package io.sentry.android.replay.capture;

import io.sentry.N_2;
import io.sentry.U_2;

public class x_2 {
  public U_2 transaction;

  public static void x(x_2 strategy, N_2 scope) {
    scope.E(current -> strategy.transaction = current);
  }
}
