package app.fonts;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieListener;
import app.mediapreview.TypefaceCallback;

import java.util.List;

/**
 * Stores a loaded composition, then continues the StoryLoader queue.
 */
public final class CachingResultListener implements LottieListener {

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
    public final void onResult(Object composition) {

        LottieAnimationCache cache = this.cache;
        String key = this.cacheKey;
        // Cached before the queue advances, so later loads can find this composition.
        cache.cache.put(key, (LottieComposition) composition);

        // The callback must actually be a StoryLoader.QueueCallback, or this cast throws.
        StoryLoader.QueueCallback callback = (StoryLoader.QueueCallback) this.callback;
        List<String> str = callback.pendingUrls;
        String contains = callback.url;

        // Load the next pending animation, or report completion when none is left
        if (str.contains(contains)) {
            // Removing the URL before recursing is what lets the queue shrink and finish.
            callback.pendingUrls.remove(contains);
            StoryLoader.loadFirstLottieJson(
                    callback.context, callback.pendingUrls, callback.listener);
        } else {
            callback.listener.onComplete();
        }
    }

}
