/*
 * Stand-in for the activity-lifecycle integration's scope callback as the app's shrunk Sentry
 * build named it (io.sentry.android.core.f_2): puts the activity's transaction on a scope that
 * has none.
 */
package io.sentry.android.core;

import io.sentry.N_2;
import io.sentry.U_2;
import io.sentry.V0_2;

public final class f_2 implements V0_2.c_2 {
  final ActivityLifecycleIntegration integration;
  final N_2 scope;
  final U_2 transaction;

  public f_2(ActivityLifecycleIntegration integration, N_2 scope, U_2 transaction) {
    this.integration = integration;
    this.scope = scope;
    this.transaction = transaction;
  }

  @Override
  public void b(U_2 current) {
    if (current == null) {
      scope.setTransaction(transaction);
    }
  }
}
