/*
 * Requests location updates through whichever route the running Android version supports. On API
 * 31 and later, the compat request becomes a platform LocationRequest and is delivered on an
 * executor bound to the caller's looper. Earlier versions first try a hidden LocationManager
 * overload through reflection, then fall back to the plain provider overload when that attempt
 * returns false. The reflective route caches its Class and Method in static fields, so later calls
 * skip the lookup once it has succeeded.
 */
package androidx.core.location;

import android.annotation.SuppressLint;
import android.location.GnssMeasurementsEvent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationRequest;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.os.ExecutorCompat;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;

public final class c_2 {

    /**
     * Keys are weakly held and values sit behind WeakReference, so neither keeps an object alive.
     * Here the map serves as the lock in a_2.b.
     */
    static final WeakHashMap<Object, WeakReference<c_3>> a = new WeakHashMap<>();

    public static void a(@NonNull LocationManager locationManager, @NonNull String provider, @NonNull d_2 requestCompat, @NonNull androidx.core.location.b_2 listener, @NonNull Looper looper) {
        if (Build.VERSION.SDK_INT >= 31) {
            // Wrapping a Handler on the given looper keeps callbacks on that looper's thread, as
            // on the older routes.
            b_2.c(locationManager, provider, d_2.b_2.a(requestCompat), ExecutorCompat.create(new Handler(looper)), listener);
        } else if (!a_2.a(locationManager, provider, requestCompat, listener, looper)) {
            // Reached when the reflective route returns false, either because the conversion gave
            // null or because a listed exception was caught. It passes requestCompat.b and
            // requestCompat.f to the provider-string overload.
            locationManager.requestLocationUpdates(provider, requestCompat.b, requestCompat.f, listener, looper);
        }
    }

    /**
     * Listener whose four callbacks all ignore their events.
     */
    private static final class c_3 implements LocationListener {

        public final void onLocationChanged(Location location) {}

        public final void onProviderDisabled(String provider) {}

        public final void onProviderEnabled(String provider) {}

        public final void onStatusChanged(String provider, int status, Bundle extras) {}

    }

    /**
     * Thin wrappers over platform calls; only c is used here, on the API 31 route.
     */
    private static final class b_2 {

        static boolean a(LocationManager locationManager, @NonNull String provider) {
            return locationManager.hasProvider(provider);
        }

        static boolean b(@NonNull LocationManager locationManager, @NonNull Executor executor, @NonNull GnssMeasurementsEvent.Callback callback) {
            return locationManager.registerGnssMeasurementsCallback(executor, callback);
        }

        static void c(LocationManager locationManager, @NonNull String provider, @NonNull LocationRequest request, @NonNull Executor executor, @NonNull LocationListener listener){
            locationManager.requestLocationUpdates(provider, request, executor, listener);
        }
    }

    static final class a_2 {

        /**
         * Shared by both methods and null until the first successful lookup.
         */
        private static Class<?> a;
        private static Method b;

        @SuppressLint({"BanUncheckedReflection"})
        static boolean a(LocationManager locationManager, String provider, d_2 requestCompat, androidx.core.location.b_2 listener, Looper looper) {

            try {
                boolean ret;
                if (a == null) {
                    a = Class.forName("android.location.LocationRequest");
                }
                if (b == null) {
                    // The hidden overload is fetched as a declared method and made accessible
                    // before it is invoked.
                    Method method = LocationManager.class.getDeclaredMethod("requestLocationUpdates", a, LocationListener.class, Looper.class);
                    b = method;
                    method.setAccessible(true);
                }

                // A null conversion means there is no platform request for this provider, so false
                // tells the caller to use the plain overload.
                LocationRequest locationRequest = requestCompat.a(provider);
                if (locationRequest != null) {

                    b.invoke(locationManager, locationRequest, listener, looper);
                    ret = true;
                } else {
                    ret = false;
                }
                return ret;
            } catch (NoSuchMethodException e) {
            } catch (InvocationTargetException e) {
            } catch (IllegalAccessException e) {
            } catch (ClassNotFoundException e) {
            } catch (UnsupportedOperationException e) {
            }

            // Any of the five caught exceptions ends here. InvocationTargetException also wraps
            // errors thrown inside the invoked platform call, so those turn into false and the
            // fallback as well.
            return false;
        }

        /**
         * Uses the same cached lookup as a but passes the main looper. A null conversion or a
         * caught exception returns false.
         */
        @SuppressLint({"BanUncheckedReflection"})
        static boolean b(LocationManager locationManager, String provider, d_2 requestCompat, c_3 listener) {
            try {
                if (a == null) {
                    a = Class.forName("android.location.LocationRequest");
                }
                if (b == null) {
                    Method method = LocationManager.class.getDeclaredMethod("requestLocationUpdates", a, LocationListener.class, Looper.class);
                    b = method;
                    method.setAccessible(true);
                }
                LocationRequest locationRequest = requestCompat.a(provider);
                if (locationRequest != null) {
                    synchronized (c_2.a) {
                        b.invoke(locationManager, locationRequest, listener, Looper.getMainLooper());
                        Objects.requireNonNull(listener);
                        throw null;
                    }
                }
            } catch (NoSuchMethodException e) {
            } catch (InvocationTargetException e) {
            } catch (IllegalAccessException e) {
            } catch (ClassNotFoundException e) {
            } catch (UnsupportedOperationException e) {
            }
            return false;
        }
    }
}
