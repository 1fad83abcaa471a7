/*
 * A plain data row. Its boxed Integer and Long fields let a NULL database value stay null instead
 * of becoming zero.
 */
package app.storage;

import androidx.annotation.NonNull;

/**
 * Row of events: how often and when an event name was seen, with the last properties it carried.
 * timestamps is a JSON list of the newest times.
 */
public final class Event {
    @NonNull
    public String eventName;
    public Integer count;
    public Long firstUsed;
    public Long lastUsed;
    public String timestamps;
    public String properties;
}
