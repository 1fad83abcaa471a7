/*
 * Stand-in for Sentry's gesture listener as the app's shrunk build named it
 * (io.sentry.android.core.internal.gestures.c_2): the body of its scope callback.
 */
package io.sentry.android.core.internal.gestures;

import io.sentry.N_2;
import io.sentry.U_2;

public class c_2 {
  U_2 activeTransaction;

  public c_2(U_2 activeTransaction) {
    this.activeTransaction = activeTransaction;
  }

  /** Puts the listener's transaction on a scope that has none. */
  public static void b(c_2 listener, N_2 scope, U_2 current) {
    if (current == null) {
      scope.setTransaction(listener.activeTransaction);
    }
  }
}
