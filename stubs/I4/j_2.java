/*
 * Stand-in for Firebase datatransport's event store (SQLiteEventStore) as the app's shrunk build
 * named it (I4.j_2): events kept in memory per transport context, with the bodies of the store's
 * critical sections that the merged lambda classes call.
 */
package I4;

import C4.o_2;
import C4.t_2;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class j_2 {
  final Map<t_2, List<o_2>> events = new HashMap<>();
  final Map<Object, Object> dropped = new HashMap<>();

  /** Stores one event for the context. */
  public synchronized void persist(t_2 context, o_2 event) {
    // Events live only in this map and are lost with the process, unlike Firebase's
    // SQLiteEventStore, which writes them to an SQLite database.
    events.computeIfAbsent(context, k -> new ArrayList<>()).add(event);
  }

  /** Whether events wait for the context. */
  public static Object d(j_2 store, t_2 context) {
    synchronized (store) {
      List<o_2> pending = store.events.get(context);
      return pending != null && !pending.isEmpty();
    }
  }

  /** The events that wait for the context. */
  public static Object b(j_2 store, t_2 context) {
    synchronized (store) {
      List<o_2> pending = store.events.get(context);
      return pending == null ? new ArrayList<o_2>() : new ArrayList<>(pending);
    }
  }

  /** Records the counts of dropped events that the map holds. */
  public static void c(j_2 store, Map counts) {
    synchronized (store) {
      store.dropped.putAll(counts);
    }
  }

  /** Removes the given events, once they are sent. */
  public static void g(j_2 store, Iterable sent) {
    synchronized (store) {
      for (Object event : sent) {
        for (List<o_2> pending : store.events.values()) {
          pending.remove(event);
        }
      }
    }
  }
}
