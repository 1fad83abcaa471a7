/*
 * Stand-in for an outside library's unit conversion under the name the app's build gave it.
 */
package coords;

public interface CoordinateTransform {
  long convert(long value);
}
