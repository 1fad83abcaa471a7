/*
 * Draws a tinted overlay over the whole view with a transparent rounded hole around the anchor
 * rectangle; the colour's alpha decides how much of the screen shows through.
 */
package tooltip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/**
 * The backdrop behind a full-screen tooltip or spotlight: the whole view in the overlay colour
 * except a rounded cut-out over the anchor, widened by padding on each side. arrowHeight is the
 * arrow's length, kept for the tooltip that owns this view.
 */
public final class ArrowView extends View {
    public final RectF anchor;
    public final int padding;
    public final float radius;
    public final float arrowHeight;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ArrowView(Context context, RectF anchor, int padding, float radius, int color, float arrowHeight) {
        super(context);
        this.anchor = anchor;
        this.padding = padding;
        this.radius = radius;
        this.arrowHeight = arrowHeight;
        paint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        // EVEN_ODD leaves the hole, covered by both shapes, unfilled; only the area inside the
        // rectangle alone is painted.
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        // With a null anchor the whole view is tinted.
        if (anchor != null) {
            // Anchor 100,200,300,260 with padding 8 gives the hole 92,192,308,268, and radius
            // rounds its corners.
            RectF hole = new RectF(anchor.left - padding, anchor.top - padding, anchor.right + padding, anchor.bottom + padding);
            path.addRoundRect(hole, radius, radius, Path.Direction.CW);
        }
        canvas.drawPath(path, paint);
    }
}
