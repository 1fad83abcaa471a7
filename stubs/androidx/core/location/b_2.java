/*
 * Stand-in for AndroidX's LocationListenerCompat as the shrunk build named it
 * (androidx.core.location.b_2); the pinned androidx.core 1.6.0 has no such class.
 */
package androidx.core.location;

import android.location.LocationListener;

/**
 * No default bodies here, unlike LocationListenerCompat, which gives onStatusChanged,
 * onProviderEnabled and onProviderDisabled empty defaults.
 */
public interface b_2 extends LocationListener {}
