/*
 * Stores a loaded Lottie composition in the shared LRU cache under the key it was built with, then
 * hands it on to a TypefaceCallback. The put happens before the callback so that work triggered by
 * the callback already finds the entry.
 */
package app.fonts;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieListener;
import app.mediapreview.TypefaceCallback;


public final class CachingResultListener implements LottieListener<LottieComposition> {

    public final LottieAnimationCache cache;
    public final String cacheKey;
    public final TypefaceCallback callback;

    public CachingResultListener(
            LottieAnimationCache cache, String str, TypefaceCallback typefaceCallback) {
        this.cache = cache;
        this.cacheKey = str;
        this.callback = typefaceCallback;
    }

    @Override
    public final void onResult(LottieComposition composition) {

        LottieAnimationCache cache = this.cache;
        String key = this.cacheKey;
        // Writing under the same key replaces an earlier composition, and LruCache may evict its
        // least recently used entry to stay within its size.
        cache.cache.put(key, composition);

        // The callback loads the next pending animation, or reports completion when none is left.
        this.callback.onLoaded(composition);
    }

}
