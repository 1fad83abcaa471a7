/*
 * Failures call the callback directly, while retrieved typefaces are first posted to the given
 * handler and delivered on its thread.
 */
package app.fonts;

import android.graphics.Typeface;
import android.os.Handler;

import androidx.core.provider.FontsContractCompat;

/**
 * Adapts downloadable-font results to a FontCallback, always delivering a Typeface or null.
 */
public final class HandlerFontCallback extends FontsContractCompat.FontRequestCallback {

    public final Handler handler;
    public final FontLoader.FontCallback callback;

    public HandlerFontCallback(Handler handler, FontLoader.FontCallback callback) {
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public final void onTypefaceRequestFailed(int i) {
        this.callback.onFontLoaded(null);
    }

    @Override
    public final void onTypefaceRetrieved(final Typeface typeface) {
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                // If the callback throws on the typeface, it is called a second time with null, so
                // it can run twice for one request.
                try {
                    HandlerFontCallback.this.callback.onFontLoaded(typeface);
                } catch (Exception e) {
                    e.printStackTrace();
                    HandlerFontCallback.this.callback.onFontLoaded(null);
                }
            }
        });
    }

}
