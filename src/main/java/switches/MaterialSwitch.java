package switches;

import internal.ThemeUtils;
import internal.ViewDirection;

import resources.ColorStateListResolver;

import attrs.Styleables;
import color.ColorUtils;
import theme.ThemeWrapper;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.g_2;
import androidx.core.widget.b_2;

/**
 * Compound button that can tint itself with theme colors and centers its button drawable when it
 * has no text.
 */
public final class MaterialSwitch extends g_2 {

  /**
   * Row order must match the four thumbColors entries built in onAttachedToWindow. ColorStateList
   * picks the first row whose states all match, so reordering changes which color is used.
   */
  private static final int[][] CHECKED_STATES =
      new int[][] {
        new int[] {android.R.attr.state_enabled, android.R.attr.state_checked},
        new int[] {android.R.attr.state_enabled, -android.R.attr.state_checked},
        new int[] {-android.R.attr.state_enabled, android.R.attr.state_checked},
        new int[] {-android.R.attr.state_enabled, -android.R.attr.state_checked}
      };

  private boolean centerIconWhenEmpty;

  private boolean useThemeColors;

  private ColorStateList trackTintList;

  public MaterialSwitch(Context context,
                        AttributeSet attrs) {
    // Attributes are read from getContext() below, so they come from the wrapped context rather
    // than the one passed in.
    super(ThemeWrapper.wrap(context, attrs, 2130968764, 2131952703), attrs, 2130968764);
    Context currentContext = this.getContext();
    TypedArray attributes = ThemeUtils.obtainStyledAttributes(currentContext, attrs, Styleables.materialSwitch, 2130968764, 2131952703);
    // Index 0 is applied only when present, so an absent attribute leaves the superclass state
    // untouched.
    if (attributes.hasValue(0)) {
      b_2.c(this, ColorStateListResolver.resolve(currentContext, attributes, 0));
    }

    // Theme colors default to off; centering the icon defaults to on.
    this.useThemeColors = attributes.getBoolean(2, false);
    this.centerIconWhenEmpty = attributes.getBoolean(1, true);
    attributes.recycle();
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (this.useThemeColors && b_2.b(this) == null) {
      this.useThemeColors = true;
      // The list is built on the first attach only and cached, so later attaches reuse it without
      // resolving theme colors again.
      if (this.trackTintList == null) {
        int[][] states = CHECKED_STATES;
        int[] thumbColors = new int[4];

        int surfaceColor = ColorUtils.resolveColor(this, 2130968834);
        int colorPrimary = ColorUtils.resolveColor(this, 2130968864);
        int colorOverSurface = ColorUtils.resolveColor(this, 2130968848);

        // Entry i pairs with CHECKED_STATES row i: 1.0 for enabled checked, 0.54 for enabled
        // unchecked, and 0.38 for both disabled rows.
        thumbColors[0] = ColorUtils.blend(colorPrimary, surfaceColor, 1.0f);
        thumbColors[1] = ColorUtils.blend(colorPrimary, colorOverSurface, 0.54f);
        thumbColors[2] = ColorUtils.blend(colorPrimary, colorOverSurface, 0.38f);
        thumbColors[3] = ColorUtils.blend(colorPrimary, colorOverSurface, 0.38f);

        ColorStateList tintList = new ColorStateList(states, thumbColors);
        this.trackTintList = tintList;
      }
      b_2.c(this, this.trackTintList);
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // TextUtils.isEmpty treats null text as empty too, so a switch without text is also centered.
    if (this.centerIconWhenEmpty && TextUtils.isEmpty(this.getText())) {
      Drawable icon = b_2.a(this);
      if (icon != null) {
        // Shift the drawing so the button drawable ends up horizontally centered.
        int dir = ViewDirection.isRtl(this) ? -1 : 1;
        // Division happens before the sign flip. Example: width 120, icon 40 gives (120 - 40) / 2
        // = 40, or -40 in RTL.
        int offset = (this.getWidth() - icon.getIntrinsicWidth()) / 2 * dir;
        // Saving and restoring limits the translation to the superclass draw, so nothing drawn
        // later is shifted.
        int saveCount = canvas.save();
        canvas.translate((float) offset, 0.0F);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
        // The icon bounds are moved by the same offset, left and right only, so they line up with
        // the shifted drawing.
        if (this.getBackground() != null) {
          Rect bounds = icon.getBounds();
          androidx.core.graphics.drawable.a_2.c(this.getBackground(), ((Rect)bounds).left + offset, ((Rect)bounds).top, ((Rect)bounds).right + offset, ((Rect)bounds).bottom);
        }

        // Returning here keeps the superclass from drawing a second time without the shift.
        return;
      }
    }

    super.onDraw(canvas);
  }

}
