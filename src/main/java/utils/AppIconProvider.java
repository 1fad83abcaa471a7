/*
 * Looks up the host app's string, integer, color and drawable resources by name at runtime,
 * returning the caller's default whenever the name is null or not defined, and turns an app's
 * launcher icon into a Bitmap. Every lookup goes through id(), so a missing resource and a null
 * name behave alike. The many int getters all end in getInt, and the dp helpers scale by the
 * display density.
 */
package utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/** The host app's settings for the push SDK, read from its resources by name, and the app icon. */
public final class AppIconProvider {
    final Context context;

    public AppIconProvider(Context context) {
        this.context = context;
    }

    int id(String name, String type) {
        // getIdentifier answers 0 when no resource of that name and type exists, which the callers
        // read as "use the default".
        return name == null ? 0 : context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public String getString(String name, String defaultValue) {
        int id = id(name, "string");
        return id == 0 ? defaultValue : context.getString(id);
    }

    public int getInt(String name, int defaultValue) {
        int id = id(name, "integer");
        return id == 0 ? defaultValue : context.getResources().getInteger(id);
    }

    public int getInteger(String name, int defaultValue) {
        return getInt(name, defaultValue);
    }

    public int getIntValue(String name, int defaultValue) {
        return getInt(name, defaultValue);
    }

    public int getIntSetting(String name, int defaultValue) {
        return getInt(name, defaultValue);
    }

    /** A text style (Typeface.NORMAL, BOLD, ...) set as an integer resource. */
    public int getTextStyle(String name, int defaultValue) {
        return getInt(name, defaultValue);
    }

    public int getStyle(String name, int defaultValue) {
        return getInt(name, defaultValue);
    }

    public int getColor(String name, String defaultHex) {
        int id = id(name, "color");
        // The default is parsed only when the resource is missing, and a hex text that can't be
        // parsed then throws IllegalArgumentException.
        return id == 0 ? Color.parseColor(defaultHex) : context.getResources().getColor(id, null);
    }

    public int getDrawableId(String name) {
        return id(name, "drawable");
    }

    /** The font file named by the string nv_fontAsset in assets/, or null. */
    public Typeface getTypeface() {
        String font = getString("nv_fontAsset", null);
        try {
            return font == null || font.isEmpty() ? null : Typeface.createFromAsset(context.getAssets(), font);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public int dpToPx(int dp) {
        // Rounds to the nearest pixel: at density 2.75, 16 dp is exactly 44 px, while 3 dp is 8.25
        // and rounds to 8.
        return Math.round(dpToPxFloat(dp));
    }

    public int toPixels(int dp) {
        return dpToPx(dp);
    }

    public float dpToPxFloat(float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public Bitmap getAppIconBitmap(PackageManager packageManager, String packageName) {
        try {
            Drawable icon = packageManager.getApplicationIcon(packageName);
            if (icon instanceof BitmapDrawable && ((BitmapDrawable) icon).getBitmap() != null) return ((BitmapDrawable) icon).getBitmap();
            // Other drawables are drawn onto a new bitmap at their intrinsic size. That size is -1
            // for drawables without one, and createBitmap rejects sizes below 1, hence Math.max.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, icon.getIntrinsicWidth()), Math.max(1, icon.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            icon.draw(canvas);
            return bitmap;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public Bitmap getAppIcon(PackageManager packageManager, String packageName) {
        return getAppIconBitmap(packageManager, packageName);
    }
}
