/*
 * A WidgetView.Listener that holds its view only weakly; on onRendered it loads the view with a
 * GrantCallback, and it does nothing once the view has been garbage-collected.
 */
package app.campaign.trigger;

import java.lang.ref.WeakReference;

public final class WeakCallback implements WidgetView.Listener {
  public final WeakReference handlerRef;

  public WeakCallback(WeakReference ref) {
    this.handlerRef = ref;
  }

  @Override
  public final void onRendered() {
    WidgetView handler = (WidgetView) this.handlerRef.get();
    if (handler != null) {
      handler.load(new GrantCallback(handler));
    }
  }
}
