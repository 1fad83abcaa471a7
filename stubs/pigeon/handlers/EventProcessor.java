/*
 * Stand-in for an outside library's event subscriber, under the name the app's build gave it: an
 * event stream's consumer hands each event to it.
 */
package pigeon.handlers;

public interface EventProcessor {
  void onEvent(Event event);

  static void process(EventProcessor processor, Event event) {
    processor.onEvent(event);
  }
}
