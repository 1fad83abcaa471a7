/*
 * Applies a loaded typeface to the secondary text style of the CoachmarkConfig it holds, leaving
 * the font unchanged when the load gives null.
 */
package app.util;

import android.graphics.Typeface;

import app.fonts.FontLoader;
import coachmark.CoachmarkConfig;

/**
 * Font callback of the in-app SDK, picked by kind: 12 gives a coachmark its secondary text's font
 * through the config's secondaryStyle (its primary font arrives through the config's own TextStyle).
 */
public final class TrackingHolder implements FontLoader.FontCallback {
    /**
     * Typed as Object but cast on every non-null load, so it must be a CoachmarkConfig, or
     * onFontLoaded throws ClassCastException.
     */
    public final Object target;
    public final int kind;

    public TrackingHolder(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    /** A null typeface keeps the default font. */
    @Override
    public void onFontLoaded(Typeface typeface) {
        if (typeface != null) {
            ((CoachmarkConfig) target).secondaryStyle.setTypeface(typeface);
        }
    }
}
