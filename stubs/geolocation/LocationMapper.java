/*
 * Stand-in for the geolocator Flutter plugin's location mapper (not served) under the name the
 * app's build gave it: a location as the map that Dart reads.
 */
package geolocation;

import android.location.Location;
import java.util.HashMap;
import java.util.Map;

public final class LocationMapper {
  private LocationMapper() {}

  public static Map<String, Object> toMap(Location location) {
    if (location == null) {
      return null;
    }
    Map<String, Object> map = new HashMap<>();
    map.put("latitude", location.getLatitude());
    map.put("longitude", location.getLongitude());
    map.put("timestamp", location.getTime());
    // Put even when unset (0); geolocator omits unset altitude, accuracy, speed and heading.
    map.put("altitude", location.getAltitude());
    map.put("accuracy", (double) location.getAccuracy());
    map.put("speed", (double) location.getSpeed());
    map.put("heading", (double) location.getBearing());
    return map;
  }
}
