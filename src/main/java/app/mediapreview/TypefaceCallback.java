/*
 * A callback for the result of an asynchronous Lottie composition load.
 */
package app.mediapreview;

import com.airbnb.lottie.LottieComposition;

/**
 * Told when a Lottie composition has loaded; null when the load failed or had no URL.
 */
public interface TypefaceCallback {
    void onLoaded(LottieComposition composition);
}
