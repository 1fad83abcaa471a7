/*
 * Stand-in for a Sentry transport hint as the app's shrunk build named it
 * (io.sentry.transport.c_2): a hint whose owner waits for the transport to flush; a() tells it
 * the flush happened.
 */
package io.sentry.transport;

import io.sentry.util.e_2;
import java.util.concurrent.CountDownLatch;

public class c_2 implements e_2.b_2 {
  public final CountDownLatch flushed = new CountDownLatch(1);

  public void a() {
    flushed.countDown();
  }
}
