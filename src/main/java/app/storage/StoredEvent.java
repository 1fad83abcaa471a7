/*
 * Plain row holder for a stored event's id, name, properties and timestamp.
 */
package app.storage;

public final class StoredEvent {
    public int eventId;
    public String eventName;
    public String eventProperties;
    public Long timestamp;
}
