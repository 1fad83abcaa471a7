/*
 * Stand-in for the geolocator Flutter plugin's error codes (not served) under the name the app's
 * build gave them: each code with the description sent to Dart.
 */
package geolocation;

public enum ErrorCode {
  permissionDenied("Location permission was not granted."),
  locationServicesDisabled("Location is switched off on the device."),
  positionUnavailable("No position could be had.");

  private final String description;

  ErrorCode(String description) {
    this.description = description;
  }

  public String toDescription() {
    return description;
  }
}
