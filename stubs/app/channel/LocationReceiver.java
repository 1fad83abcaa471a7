/*
 * Stand-in for the geolocator Flutter plugin's position callback (not served) under the name the
 * app's build gave it.
 */
package app.channel;

import android.location.Location;

public interface LocationReceiver {
  void onLocation(Location location);
}
