/*
 * Stand-in for an outside layout library's cell arranger under the names the app's build gave it
 * (the names do not tell which library): places cells of given sizes along one axis.
 */
package layout;

import java.util.ArrayList;
import java.util.List;
import shared.Dimensions;

public final class LayoutCalculator {
  private LayoutCalculator() {}

  public interface Measurer {
    interface Strategy {
      List<?> measure(int totalSize, Dimensions dimensions, int[] positions);
    }
  }

  /** Spacing between cells in dp, and where the cells sit in the room left (0 start, 1 end). */
  public static final class Spec {
    public final float spacingDp;
    public final float bias;

    public Spec(float spacingDp, float bias) {
      this.spacingDp = spacingDp;
      this.bias = bias;
    }
  }

  /**
   * The start of each cell: one after another with the spacing between them, the row shifted by
   * the bias of the room left in totalSize. They are also written to positions when it is given.
   */
  public static List<Integer> arrange(Spec spec, int[] sizes, int totalSize, Dimensions dimensions, int[] positions) {
    int spacing = Math.round(spec.spacingDp * dimensions.density);
    int used = 0;
    for (int i = 0; i < sizes.length; i++) {
      used += sizes[i] + (i > 0 ? spacing : 0);
    }
    int position = Math.round(Math.max(0, totalSize - used) * spec.bias);
    List<Integer> result = new ArrayList<>();
    for (int i = 0; i < sizes.length; i++) {
      result.add(position);
      if (positions != null && i < positions.length) positions[i] = position;
      position += sizes[i] + spacing;
    }
    return result;
  }
}
