/*
 * Reports the newest last-known fix across the device's enabled location providers, but only while
 * the app holds either the fine or the coarse location permission. getLastLocation checks
 * isAvailable first, so without a grant it returns null instead of reaching LocationManager.
 */
package location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

/** The device's last known location, when the app may read it. */
public final class LocationProvider {
    final Context context;

    public LocationProvider(Context context) {
        this.context = context;
    }

    /**
     * Either grant is enough; neither means no location is read.
     */
    public boolean isAvailable() {
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @SuppressWarnings("MissingPermission")
    public Location getLastLocation() {
        if (!isAvailable()) return null;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        // Only enabled providers are asked, and the fix with the latest getTime wins: gps at 1000
        // and network at 2000 picks network. The result is null when no provider has a fix.
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) best = location;
        }
        return best;
    }
}
