/*
 * Stand-in for an outside library's event bus, under the name the app's build gave it (the names
 * do not tell which library): its listener, to which an event stream's consumer hands each event.
 */
package bus;

import pigeon.handlers.Event;

public final class EventDispatcher {
  private EventDispatcher() {}

  public interface Listener {
    void onEvent(Event event);
  }
}
