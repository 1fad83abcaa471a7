package ui.drawables;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.ResourceManagerInternal;

/**
 * The suppression covers the restricted-API call into ResourceManagerInternal that this method wraps.
 */
@SuppressLint("RestrictedAPI")
public final class DrawableHelper {
    /**
     * Returns what ResourceManagerInternal gives for the resource id, resolved against the given context.
     */
    public static Drawable getDrawable(@NonNull Context context, int resId) {
        return ResourceManagerInternal.get().getDrawable(context, resId);
    }
}
