/*
 * Static helpers that build tinted, stroked and rounded drawables, parse and check color strings,
 * and tint checkboxes and progress bars, alongside shared static style values. The drawable
 * helpers load a resource through DrawableHelper and mutate it, so their changes do not reach
 * other drawables made from the same resource. They then apply ARGB colors and dp sizes converted
 * with ViewUtils.dpToPx. tintedDrawable, outlinedDrawable and roundedDrawable fall back to an
 * empty GradientDrawable when the resource is missing.
 */
package app.fonts;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.widget.CheckBox;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.CompoundButtonCompat;

import app.data.ColorEntry;
import app.mediapreview.ViewUtils;
import ui.drawables.DrawableHelper;
import so.plotline.insights.R;

import java.util.regex.Pattern;

public final class ShapeDrawables {
    /**
     * Each array holds four float radius values.
     */
    public static float[] cornerRadiiTopLeftLarge = {20.0f, 0.0f, 0.0f, 0.0f};
    public static float[] cornerRadiiCard = {10.0f, 25.0f, 10.0f, 25.0f};
    public static float[] cornerRadiiTop12Small = {12.0f, 0.0f, 0.0f, 0.0f};
    public static float[] cornerRadiiBottomSide = {6.0f, 0.0f, 6.0f, 6.0f};
    public static float[] cornerRadiiNone = {0.0f, 0.0f, 0.0f, 0.0f};
    public static float[] cornerRadiiTopEndSmall = {5.0f, 0.0f, 8.0f, 0.0f};
    public static float[] cornerRadiiBubbleLarge = {20.0f, 60.0f, 10.0f, 60.0f};
    public static float[] cornerRadiiSheetLarge = {24.0f, 20.0f, 20.0f, 20.0f};
    public static float[] cornerRadiiBottomRightSmall = {0.0f, 0.0f, 20.0f, 0.0f};
    public static float[] cornerRadiiTopStart = {4.0f, 4.0f, 0.0f, 0.0f};

    public static String cornerRadiiTopLeft;
    public static String cornerRadiiLeftRight;
    public static String cornerRadiiTop12;
    public static String cornerRadiiBottomStart;
    public static String cornerRadiiZero;
    public static String cornerRadiiTopEnd;
    public static String cornerRadiiBubble;
    public static String cornerRadiiSheet;
    public static String cornerRadiiBottomRight;

    /**
     * Only whether this is null matters: setProgressBackgroundTint applies SRC mode whenever it is
     * set, whatever its text.
     */
    public static String progressBackgroundTintMode;
    public static String fillColorKey;
    public static String strokeColorKey;
    public static String progressTintKey;

    /**
     * collectAssets builds Slides from defaultLeadingColor and defaultTrailingColor.
     */
    public static ColorEntry defaultLeadingColor = new ColorEntry();
    public static ColorEntry defaultTrailingColor = new ColorEntry();
    public static ColorEntry accentColor = new ColorEntry();
    public static ColorEntry secondaryColor = new ColorEntry();

    public static int placeholderSize;
    public static int placeholderPadding;

    /**
     * Returns str parsed as a color, or color resource i when str is null. The resource color is
     * written as eight hex digits and parsed back, so 0xFF336699 becomes "#ff336699" and comes
     * back unchanged. A malformed str makes Color.parseColor throw IllegalArgumentException.
     */
    public static int parseColorOrAttr(Context context, String str, int i) {
        return Color.parseColor(str == null ? String.format("#%08x", Integer.valueOf(ContextCompat.getColor(context, i))) : str);
    }

    /**
     * Tints resource i with color i2. mutate() gives the drawable its own state so the tint does
     * not spread to other drawables from the same resource. A missing resource yields an untinted
     * empty GradientDrawable.
     */
    public static Drawable tintedDrawable(Context context, int i, int i2) {
        Drawable drawable = DrawableHelper.getDrawable(context, i);
        if (drawable != null) {
            DrawableCompat.setTint(drawable.mutate(), i2);
            return drawable;
        }
        return new GradientDrawable();
    }

    /**
     * Copies resource i through its constant state, then sets fill i3, corner radius i2 and a
     * stroke of width i4 in color i5. The resource must be a GradientDrawable, or the cast throws
     * ClassCastException.
     */
    public static Drawable styledDrawable(Context context, int i, Integer i2, int i3, int i4, int i5) {
        Drawable mutate = DrawableHelper.getDrawable(context, i).getConstantState().newDrawable().mutate();
        GradientDrawable gradientDrawable = new GradientDrawable();
        // Radius i2 (none when null) and stroke width i4 are in dp. Colors i3 and i5 are ARGB ints.
        int dpToPx = i2 == null ? 0 : (int) ViewUtils.dpToPx(i2);
        if (mutate != null) {
            gradientDrawable = (GradientDrawable) mutate;
            gradientDrawable.setColor(i3);
            gradientDrawable.setCornerRadius(dpToPx);
            gradientDrawable.setStroke((int) ViewUtils.dpToPx(i4), i5);
        }
        return gradientDrawable;
    }

    /**
     * Gives resource i a 1 dp stroke (TypedValue unit 1 is COMPLEX_UNIT_DIP) in color i2 and fill
     * i3. A missing resource yields a plain GradientDrawable with no stroke or fill, though a
     * non-null radius num, in dp, is still applied.
     */
    public static Drawable outlinedDrawable(Context context, int i, int i2, int i3, Integer num) {
        Drawable drawable = DrawableHelper.getDrawable(context, i);
        int applyDimension = (int) TypedValue.applyDimension(1, 1, context.getResources().getDisplayMetrics());
        GradientDrawable gradientDrawable = drawable != null ? (GradientDrawable) drawable.mutate() : new GradientDrawable();
        if (drawable != null) {
            gradientDrawable.setStroke(applyDimension, i2);
            gradientDrawable.setColor(i3);
        }
        if (num != null) {
            gradientDrawable.setCornerRadius(ViewUtils.dpToPx(num.intValue()));
        }
        return gradientDrawable;
    }

    /**
     * Mutated bg_remaining drawable with an optional corner radius in dp. A null num keeps
     * whatever radius the drawable already has.
     */
    public static Drawable roundedDrawable(Context context, Integer num) {
        Drawable drawable = DrawableHelper.getDrawable(context, R.drawable.bg_remaining);
        GradientDrawable gradientDrawable = drawable != null ? (GradientDrawable) drawable.mutate() : new GradientDrawable();
        if (num != null) {
            gradientDrawable.setCornerRadius(ViewUtils.dpToPx(num.intValue()));
        }
        return gradientDrawable;
    }

    /**
     * The unchecked and checked states both map to color i, so the box keeps one tint whatever its
     * state.
     */
    public static void setCheckBoxTint(CheckBox checkBox, int i) {
        CompoundButtonCompat.setButtonTintList(checkBox, new ColorStateList(new int[][]{new int[]{-android.R.attr.state_checked}, new int[]{android.R.attr.state_checked}}, new int[]{i, i}));
    }

    public static void setProgressBackgroundTint(ProgressBar progressBar, int i) {
        progressBar.setProgressBackgroundTintList(ColorStateList.valueOf(i));
        if (progressBackgroundTintMode != null) {
            progressBar.setProgressBackgroundTintMode(PorterDuff.Mode.SRC);
        }
    }

    /**
     * Accepts '#' plus exactly six or eight hex digits in either case. '#1a2B3c' and '#FF1A2B3C'
     * pass, '#FFF' and '1A2B3C' fail, and null gives false.
     */
    public static boolean isHexColor(String str) {
        if (str == null) {
            return false;
        }
        return Pattern.compile("^#([A-Fa-f0-9]{6}|[A-Fa-f0-9]{8})$").matcher(str).matches();
    }

    public static void setProgressTint(ProgressBar progressBar, int i) {
        progressBar.setProgressTintList(ColorStateList.valueOf(i));
    }
}
