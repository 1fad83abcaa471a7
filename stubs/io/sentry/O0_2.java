/*
 * Stand-in for Sentry's propagation context as the app's shrunk build named it
 * (io.sentry.O0_2): holds the baggage.
 */
package io.sentry;

public class O0_2 {
  private d_2 baggage;

  public d_2 a() {
    return baggage;
  }

  public void f(d_2 baggage) {
    this.baggage = baggage;
  }
}
