/*
 * Result callback that refreshes its WidgetView when permission is granted and then, granted or
 * not, posts a RetryRunnable to the view's handler after delayMs. That runnable loads again with a
 * new callback of this type, so the loop keeps repeating until the handler is null or a step
 * throws.
 */
package app.campaign.trigger;

import callbacks.ResultCallback;

public final class DelayedRetryCallback implements ResultCallback {
  public final WidgetView retryHandler;
  public final int delayMs;

  public DelayedRetryCallback(WidgetView handler, int delayMs) {
    this.retryHandler = handler;
    this.delayMs = delayMs;
  }

  @Override
  public final void onResult(boolean granted) {
    WidgetView handler = this.retryHandler;
    int currentDelay = this.delayMs;
    try {
      if (granted) {
        handler.refresh();
      }
      if (handler.handler != null) {
        handler.handler.postDelayed(
                new RetryRunnable(handler, currentDelay), currentDelay);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
