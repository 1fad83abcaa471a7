/*
 * Stand-in for the callbacks nested in Sentry's Scope as the app's shrunk build named them
 * (io.sentry.V0_2): with the propagation context, and with the scope's transaction.
 */
package io.sentry;

public final class V0_2 {
  private V0_2() {}

  public interface a_2 {
    void a(O0_2 context);
  }

  public interface c_2 {
    void b(U_2 transaction);
  }
}
