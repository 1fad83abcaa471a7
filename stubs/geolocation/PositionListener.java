/*
 * Stand-in for the geolocator Flutter plugin's position callback (not served) under the name the
 * app's build gave it.
 */
package geolocation;

import android.location.Location;

public interface PositionListener {
  void onPosition(Location location);
}
