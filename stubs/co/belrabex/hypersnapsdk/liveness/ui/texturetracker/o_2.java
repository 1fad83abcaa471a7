/*
 * Stand-in for a scope callback of Sentry's gesture listener, which the shrunk build placed under
 * this name (texturetracker.o_2): clears the scope's transaction when it is the listener's one.
 */
package co.belrabex.hypersnapsdk.liveness.ui.texturetracker;

import io.sentry.N_2;
import io.sentry.U_2;
import io.sentry.V0_2;
import io.sentry.android.core.internal.gestures.c_2;

public final class o_2 implements V0_2.c_2 {
  final c_2 listener;
  final N_2 scope;
  final U_2 transaction;

  public o_2(c_2 listener, N_2 scope, U_2 transaction) {
    this.listener = listener;
    this.scope = scope;
    this.transaction = transaction;
  }

  @Override
  public void b(U_2 current) {
    if (current == transaction) {
      scope.g();
    }
  }
}
