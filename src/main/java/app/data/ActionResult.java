/*
 * Holds an anchor's on-screen rectangle and derives padded copies of it.
 */
package app.data;

import android.graphics.RectF;

/** Where an anchor element was found on screen. */
public final class ActionResult {
    public final RectF bounds;

    public ActionResult(RectF bounds) {
        this.bounds = bounds;
    }

    /** The anchor's bounds widened by dx on each side and dy above and below (null counts as 0). */
    public RectF resolveRect(Number dx, Number dy) {
        float x = dx == null ? 0 : dx.floatValue();
        float y = dy == null ? 0 : dy.floatValue();
        // Example: bounds (100,200,300,260) with dx 8 and dy 4 give (92,196,308,264); bounds
        // itself is not changed.
        return new RectF(bounds.left - x, bounds.top - y, bounds.right + x, bounds.bottom + y);
    }
}
