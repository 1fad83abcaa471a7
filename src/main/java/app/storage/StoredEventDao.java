/*
 * Declares fetching queued events by a count and deleting events by a list of ids.
 */
package app.storage;

import java.util.List;

/** Access to the stored_events table, the queue of events waiting for upload. */
public interface StoredEventDao {
    List<StoredEvent> getEvents(int count);

    void deleteEvents(List<Integer> eventIdList);
}
