/*
 * The delayed step of the retry loop: it loads the WidgetView again with a DelayedRetryCallback
 * that carries the same delay, and that callback schedules the next RetryRunnable.
 */
package app.campaign.trigger;

public final class RetryRunnable implements Runnable {
  public final WidgetView retryHandler;
  public final int delayMs;

  public RetryRunnable(WidgetView handler, int delayMs) {
    this.retryHandler = handler;
    this.delayMs = delayMs;
  }

  @Override
  public final void run() {
    WidgetView handler = this.retryHandler;
    int currentDelay = this.delayMs;
    handler.load(new DelayedRetryCallback(handler, currentDelay));
  }
}
