/*
 * Stand-in for Sentry's scope as the app's shrunk build named it (io.sentry.N_2): holds the
 * current transaction.
 */
package io.sentry;

public class N_2 {
  private U_2 transaction;

  /** Runs the callback with the current transaction (null when there is none). */
  public void E(V0_2.c_2 callback) {
    callback.b(transaction);
  }

  /** Clears the current transaction. */
  public void g() {
    transaction = null;
  }

  public void setTransaction(U_2 transaction) {
    this.transaction = transaction;
  }
}
