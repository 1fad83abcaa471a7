/*
 * Stand-in for AndroidX's LocationRequestCompat as the shrunk build named it
 * (androidx.core.location.d_2); the pinned androidx.core 1.6.0 has no such class. Holds the
 * interval (b, ms) and minimum distance (f, m), and turns them into a platform LocationRequest.
 */
package androidx.core.location;

import android.location.LocationRequest;
import java.lang.reflect.Method;

public final class d_2 {
  public final long b;
  public final float f;

  public d_2(long intervalMillis, float minUpdateDistanceMeters) {
    this.b = intervalMillis;
    this.f = minUpdateDistanceMeters;
  }

  /** Before SDK 31: the platform's hidden factory for a provider; null when it is not there. */
  public LocationRequest a(String provider) {
    try {
      Method create = LocationRequest.class.getDeclaredMethod("createFromDeprecatedProvider",
          String.class, long.class, float.class, boolean.class);
      create.setAccessible(true);
      return (LocationRequest) create.invoke(null, provider, b, f, false);
    } catch (ReflectiveOperationException | RuntimeException e) {
      return null;
    }
  }

  /** From SDK 31: the public builder. */
  public static final class b_2 {
    private b_2() {}

    public static LocationRequest a(d_2 request) {
      // Only the interval and minimum distance go in, while LocationRequestCompat also sets
      // quality, minimum update interval, duration, maximum updates and maximum update delay.
      return new LocationRequest.Builder(request.b).setMinUpdateDistanceMeters(request.f).build();
    }
  }
}
