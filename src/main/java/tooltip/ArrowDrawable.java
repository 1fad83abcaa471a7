/*
 * Draws a filled triangle in its bounds on each draw, with the base on the edge away from the
 * anchor and the tip at the middle of the facing edge.
 */
package tooltip;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A tooltip's arrow: a triangle of one colour filling its bounds and pointing left (0), up (1),
 * right (2) or down (3), toward the anchor.
 */
public final class ArrowDrawable extends Drawable {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final int direction;

    public ArrowDrawable(int color, int direction) {
        paint.setColor(color);
        this.direction = direction;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        Path path = new Path();
        // For bounds 0,0,20,10 and direction 1, the base runs from (0,10) to (20,10) and the tip
        // is (10,0). Any value other than 0, 1 or 2 draws the downward arrow.
        switch (direction) {
            case 0:
                path.moveTo(b.right, b.top);
                path.lineTo(b.right, b.bottom);
                path.lineTo(b.left, b.exactCenterY());
                break;
            case 1:
                path.moveTo(b.left, b.bottom);
                path.lineTo(b.right, b.bottom);
                path.lineTo(b.exactCenterX(), b.top);
                break;
            case 2:
                path.moveTo(b.left, b.top);
                path.lineTo(b.left, b.bottom);
                path.lineTo(b.right, b.exactCenterY());
                break;
            default:
                path.moveTo(b.left, b.top);
                path.lineTo(b.right, b.top);
                path.lineTo(b.exactCenterX(), b.bottom);
        }
        // close adds the third side so the triangle fills.
        path.close();
        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and colour filter go to the paint, so they apply from the next draw.
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because the bounds outside the triangle stay transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
