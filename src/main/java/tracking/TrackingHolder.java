/*
 * One callback, given each event's name with its properties as a JSON object.
 */
package tracking;

import org.json.JSONObject;

/** Receives the SDK's events for the host (the Flutter plugin forwards them to Dart). */
public interface TrackingHolder {
    void dispatchEvent(String eventName, JSONObject properties);
}
