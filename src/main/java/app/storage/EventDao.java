/*
 * Declares event row reads by one name or a list of names, and an update of a row's counters,
 * times and properties.
 */
package app.storage;

import java.util.List;

/** Access to the events table. */
public interface EventDao {
    Event findByName(String eventName);

    List<Event> findByNames(List<String> names);

    void update(String eventName, Integer newCount, Long newLastUsed, String newTimestamps, String newProperties);
}
