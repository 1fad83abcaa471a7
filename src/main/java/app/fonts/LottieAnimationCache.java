package app.fonts;

import android.content.Context;
import android.util.LruCache;

import com.airbnb.lottie.LottieComposition;

import com.airbnb.lottie.LottieAnimationView;

public final class LottieAnimationCache {

    /**
     * At most 20 compositions. sizeOf isn't overridden, so each entry counts as one.
     */
    public LruCache<String, LottieComposition> cache;

    /**
     * Holder idiom: the instance is created on first use of Holder, with class-init thread safety.
     */
    public static final class Holder {
        public static final LottieAnimationCache INSTANCE = new LottieAnimationCache();
    }

    public LottieAnimationCache() {
        this.cache = new LruCache<>(20);
    }

    public static void loadAnimation(Context context, LottieAnimationView view, String cacheKey) {
        // Failures are only logged, and the view is left unchanged.
        try {
            com.airbnb.lottie.LottieCompositionFactory.fromUrl(context, cacheKey).addListener(new AnimationViewListener(view));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
