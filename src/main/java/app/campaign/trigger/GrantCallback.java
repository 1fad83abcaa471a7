/*
 * Result callback that refreshes its WidgetView only when permission is granted; unlike
 * DelayedRetryCallback, it schedules no further load.
 */
package app.campaign.trigger;

import callbacks.ResultCallback;

public final class GrantCallback implements ResultCallback {
  public final WidgetView retryHandler;

  public GrantCallback(WidgetView handler) {
    this.retryHandler = handler;
  }

  @Override
  public final void onResult(boolean granted) {
    if (granted) {
      this.retryHandler.refresh();
    }
  }
}
