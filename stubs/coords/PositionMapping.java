/*
 * Stand-in for an outside library's position mapping under the name the app's build gave it:
 * the mapper that a merged lambda class implements.
 */
package coords;

public final class PositionMapping {
  private PositionMapping() {}

  public interface Mapper {
    long scale(long value);
  }
}
