package app.data;

import android.graphics.RectF;

/** Where an anchor element was found on screen. */
public final class ActionResult {
    public final RectF bounds;

    public ActionResult(RectF bounds) {
        this.bounds = bounds;
    }

    /** The anchor's bounds widened by dx on each side and dy above and below (null counts as 0). */
    public RectF resolveRect(Integer dx, Integer dy) {
        float x = dx == null ? 0 : dx;
        float y = dy == null ? 0 : dy;
        return new RectF(bounds.left - x, bounds.top - y, bounds.right + x, bounds.bottom + y);
    }
}
