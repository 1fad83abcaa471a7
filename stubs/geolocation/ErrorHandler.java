/*
 * Stand-in for the geolocator Flutter plugin's error callback (not served) under the name the
 * app's build gave it.
 */
package geolocation;

public interface ErrorHandler {
  void onError(ErrorCode errorCode);
}
