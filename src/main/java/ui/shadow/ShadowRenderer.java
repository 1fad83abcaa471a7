/*
 * Paints soft shadows using three colors derived from one base color, with alpha fading from start
 * to middle to end. drawEdgeShadow fills a rectangle with a vertical linear gradient, and
 * drawCornerShadow fills a wedge with a radial gradient. Both draw under the caller's matrix
 * inside a save and restore. The gradient color and stop arrays are static and refilled at the
 * start of each draw, so every instance shares them.
 */
package ui.shadow;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;

public final class ShadowRenderer {

    private static final int[] edgeColors = new int[3];

    private static final float[] edgePositions = {0.0f, 0.5f, 1.0f};

    private static final int[] cornerColors = new int[4];

    private static final float[] cornerPositions = {0.0f, 0.0f, 0.5f, 1.0f};

    private final Path path;

    private int shadowStartColor;

    private int shadowMiddleColor;

    private int shadowEndColor;

    @NonNull
    private final Paint shadowPaint;

    @NonNull
    private final Paint cornerShadowPaint;

    @NonNull
    private final Paint edgeShadowPaint;

    private Paint transparentPaint;

    public ShadowRenderer() {
        Paint paint = new Paint();
        this.shadowPaint = paint;
        this.path = new Path();
        this.transparentPaint = new Paint();
        // Sets all three shadow colors and the shadow paint's color before first use.
        setShadowColor(-16777216);
        this.transparentPaint.setColor(0);
        Paint cornerPaint = new Paint(4);
        this.cornerShadowPaint = cornerPaint;
        cornerPaint.setStyle(Paint.Style.FILL);
        this.edgeShadowPaint = new Paint(cornerPaint);
    }

    public final void drawCornerShadow(@NonNull Canvas canvas, Matrix matrix, @NonNull RectF bounds, int shadowSize, float startAngle, float sweepAngle) {
        // A negative sweep reverses the colors, skips building and clipping the wedge, and uses
        // the bounds without growing them.
        boolean negativeSweep = sweepAngle < 0.0f;
        Path path = this.path;
        if (negativeSweep) {
            int[] colors = cornerColors;
            colors[0] = 0;
            colors[1] = this.shadowEndColor;
            colors[2] = this.shadowMiddleColor;
            colors[3] = this.shadowStartColor;
        } else {
            path.rewind();
            path.moveTo(bounds.centerX(), bounds.centerY());
            path.arcTo(bounds, startAngle, sweepAngle);
            path.close();
            float inset = -shadowSize;
            // Grows the caller's bounds by shadowSize on each side, changing the passed RectF
            // itself.
            bounds.inset(inset, inset);
            int[] colors = cornerColors;
            colors[0] = 0;
            colors[1] = this.shadowStartColor;
            colors[2] = this.shadowMiddleColor;
            colors[3] = this.shadowEndColor;
        }
        float radius = bounds.width() / 2.0f;
        // A zero or negative width draws nothing, which also keeps the division below defined.
        if (radius <= 0.0f) {
            return;
        }
        // E.g. a wedge 20 wide with shadowSize 5 grows to 30, so the radius is 15 and the stops
        // are 0, 0.667, 0.833 and 1: the start color lands on the original edge, then fades to
        // middle and end.
        float startRatio = 1.0f - (shadowSize / radius);
        float[] positions = cornerPositions;
        positions[1] = startRatio;
        positions[2] = startRatio + ((1.0f - startRatio) / 2.0f);
        RadialGradient radialGradient = new RadialGradient(bounds.centerX(), bounds.centerY(), radius, cornerColors, positions, Shader.TileMode.CLAMP);
        this.cornerShadowPaint.setShader(radialGradient);
        canvas.save();
        canvas.concat(matrix);
        // Scales the circular gradient vertically by the bounds' height-to-width ratio.
        canvas.scale(1.0f, bounds.height() / bounds.width());
        if (!negativeSweep) {
            // Clipping out the wedge keeps the shadow from darkening the shape itself, so only the
            // ring outside it is painted.
            canvas.clipPath(path, Region.Op.DIFFERENCE);
            canvas.drawPath(path, this.transparentPaint);
        }
        canvas.drawArc(bounds, startAngle, sweepAngle, true, this.cornerShadowPaint);
        canvas.restore();
    }

    public final void drawEdgeShadow(@NonNull Canvas canvas, Matrix matrix, @NonNull RectF bounds, int shadowSize) {
        // Together with the offset, the top moves up by shadowSize and the bottom stays put; e.g.
        // top 10, bottom 20 and size 4 become top 6, bottom 20.
        bounds.bottom += (float) shadowSize;
        bounds.offset(0.0f, -shadowSize);
        int[] colors = edgeColors;
        colors[0] = this.shadowEndColor;
        colors[1] = this.shadowMiddleColor;
        colors[2] = this.shadowStartColor;
        Paint paint = this.edgeShadowPaint;
        float left = bounds.left;
        float top = bounds.top;
        // The end color sits at the top and the start color at the bottom, so the shadow is
        // darkest at the bottom edge and fades upward.
        paint.setShader(new LinearGradient(left, top, left, bounds.bottom, colors, edgePositions, Shader.TileMode.CLAMP));
        canvas.save();
        canvas.concat(matrix);
        canvas.drawRect(bounds, this.edgeShadowPaint);
        canvas.restore();
    }

    public final void setShadowColor(int color) {
        // Alpha values 68, 20 and 0 keep the hue of the given color while fading it from start to
        // end.
        this.shadowStartColor = ColorUtils.setAlphaComponent(color, 68);
        this.shadowMiddleColor = ColorUtils.setAlphaComponent(color, 20);
        this.shadowEndColor = ColorUtils.setAlphaComponent(color, 0);
        this.shadowPaint.setColor(this.shadowStartColor);
    }

    @NonNull
    public final Paint getShadowPaint() {
        return this.shadowPaint;
    }
}
