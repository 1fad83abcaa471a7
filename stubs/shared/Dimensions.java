/*
 * Stand-in for an outside layout library's screen density under the name the app's build gave it
 * (see layout.LayoutCalculator).
 */
package shared;

public final class Dimensions {
  /** Pixels per dp. */
  public final float density;

  public Dimensions(float density) {
    this.density = density;
  }
}
