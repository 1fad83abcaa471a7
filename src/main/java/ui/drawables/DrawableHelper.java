package ui.drawables;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.T_2;

/**
 * The suppression covers the restricted-API call into T_2 that this method wraps.
 */
@SuppressLint("RestrictedAPI")
public final class DrawableHelper {
    /**
     * Returns whatever T_2.c().e yields for the resource id, resolved against the given context.
     */
    public static Drawable getDrawable(@NonNull Context context, int resId) {
        return T_2.c().e(context, resId);
    }
}
