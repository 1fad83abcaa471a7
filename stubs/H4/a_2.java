/*
 * Stand-in for Firebase datatransport's DefaultScheduler as the app's shrunk build named it
 * (H4.a_2): hands events to its store.
 */
package H4;

import C4.o_2;
import C4.t_2;
import I4.j_2;

public final class a_2 {
  final j_2 store;

  public a_2(j_2 store) {
    this.store = store;
  }

  /** Stores the event for the context (the scheduler's critical section). */
  public static void c(a_2 scheduler, t_2 context, o_2 event) {
    scheduler.store.persist(context, event);
  }
}
