/*
 * A checkbox-based compound button built under a Material theme overlay that can tint its button
 * from theme colors and can center its button drawable when it has no text. The constructor reads
 * an optional button tint and two flags from styled attributes. onAttachedToWindow builds and
 * caches a theme-based tint list when no button tint is set. onDraw shifts the canvas to center
 * the drawable and moves the background hotspot by the same amount.
 */
package switches;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import app.main.R;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.internal.ViewUtils;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;

/**
 * Compound button that can tint itself with theme colors and centers its button drawable when it
 * has no text.
 */
public final class MaterialSwitch extends AppCompatCheckBox {

  /**
   * Rows pair by index with the four colors built in onAttachedToWindow; a ColorStateList uses the
   * first matching row, and a negated attribute means that state must be absent.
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

  /**
   * Theme-derived tint list, built on the first qualifying attach and reused on later attaches.
   */
  private ColorStateList trackTintList;

  public MaterialSwitch(Context context,
                        AttributeSet attrs) {
    // The overlay-wrapped context is passed up, so getContext() below returns it and attributes
    // resolve against the overlay.
    super(MaterialThemeOverlay.wrap(context, attrs, R.attr.checkboxStyle, R.style.Widget_MaterialComponents_CompoundButton_CheckBox), attrs, R.attr.checkboxStyle);
    Context currentContext = this.getContext();
    TypedArray attributes = ThemeEnforcement.obtainStyledAttributes(currentContext, attrs, R.styleable.MaterialSwitch, R.attr.checkboxStyle, R.style.Widget_MaterialComponents_CompoundButton_CheckBox);
    // The button tint is applied only when present, so an absent attribute leaves the superclass state
    // untouched.
    if (attributes.hasValue(R.styleable.MaterialSwitch_buttonTint)) {
      CompoundButtonCompat.setButtonTintList(this, MaterialResources.getColorStateList(currentContext, attributes, R.styleable.MaterialSwitch_buttonTint));
    }

    // Theme coloring defaults to off, while centering without text defaults to on.
    this.useThemeColors = attributes.getBoolean(R.styleable.MaterialSwitch_useMaterialThemeColors, false);
    this.centerIconWhenEmpty = attributes.getBoolean(R.styleable.MaterialSwitch_centerIfNoTextEnabled, true);
    attributes.recycle();
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // An explicit button tint, from XML or set in code, takes precedence: theme colors apply only
    // while no tint is set.
    if (this.useThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
      this.useThemeColors = true;
      if (this.trackTintList == null) {
        int[][] states = CHECKED_STATES;
        int[] thumbColors = new int[4];

        int surfaceColor = MaterialColors.getColor(this, R.attr.colorControlActivated);
        int colorPrimary = MaterialColors.getColor(this, R.attr.colorSurface);
        int colorOverSurface = MaterialColors.getColor(this, R.attr.colorOnSurface);

        // Each color layers an overlay at the given alpha over colorSurface: enabled-checked uses
        // colorControlActivated fully opaque, enabled-unchecked uses colorOnSurface at 54%, and
        // both disabled states use colorOnSurface at 38%.
        thumbColors[0] = MaterialColors.layer(colorPrimary, surfaceColor, 1.0f);
        thumbColors[1] = MaterialColors.layer(colorPrimary, colorOverSurface, 0.54f);
        thumbColors[2] = MaterialColors.layer(colorPrimary, colorOverSurface, 0.38f);
        thumbColors[3] = MaterialColors.layer(colorPrimary, colorOverSurface, 0.38f);

        ColorStateList tintList = new ColorStateList(states, thumbColors);
        this.trackTintList = tintList;
      }
      CompoundButtonCompat.setButtonTintList(this, this.trackTintList);
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if (this.centerIconWhenEmpty && TextUtils.isEmpty(this.getText())) {
      Drawable icon = CompoundButtonCompat.getButtonDrawable(this);
      if (icon != null) {
        // Shift the drawing so the button drawable ends up horizontally centered.
        int dir = ViewUtils.isLayoutRtl(this) ? -1 : 1;
        // Example: width 100 and icon width 24 give (100 − 24) / 2 = 38, so drawing shifts 38 px
        // right, or 38 px left in RTL.
        int offset = (this.getWidth() - icon.getIntrinsicWidth()) / 2 * dir;
        int saveCount = canvas.save();
        canvas.translate((float) offset, 0.0F);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
        // The ripple hotspot is moved by the same offset so touch feedback lines up with the
        // shifted drawable.
        if (this.getBackground() != null) {
          Rect bounds = icon.getBounds();
          DrawableCompat.setHotspotBounds(this.getBackground(), ((Rect)bounds).left + offset, ((Rect)bounds).top, ((Rect)bounds).right + offset, ((Rect)bounds).bottom);
        }

        return;
      }
    }

    // Reached when there is text, centering is off, or there is no button drawable.
    super.onDraw(canvas);
  }

}
