/*
 * Stand-in for an outside library's event, under the name the app's build gave it (the names do
 * not tell which library): what an event stream hands to its subscribers (see EventProcessor and
 * bus.EventDispatcher).
 */
package pigeon.handlers;

public final class Event {
  public final String name;
  public final Object payload;

  public Event(String name, Object payload) {
    this.name = name;
    this.payload = payload;
  }
}
