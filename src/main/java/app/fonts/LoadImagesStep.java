/*
 * Chain stage that loads a font for each Slide in items and then moves on to
 * LoadWebViewContentStep, which preloads web views and then Lottie files.
 */
package app.fonts;

import android.content.Context;

import java.util.List;

public final class LoadImagesStep implements StoryLoader.Callback {
    public final Context context;
    public final List items;
    public final List lottieFiles;
    public final StoryLoader.Callback next;
    public final List webViews;

    public LoadImagesStep(Context context, List items, List lottieFiles, List webViews, StoryLoader.Callback callback) {
        this.context = context;
        this.items = items;
        this.lottieFiles = lottieFiles;
        this.webViews = webViews;
        this.next = callback;
    }

    @Override
    public final void run() {
        Context ctx = this.context;
        List itms = this.items;
        List lottie = this.lottieFiles;
        List views = this.webViews;
        StoryLoader.Callback cb = this.next;
        // By position, lottieFiles becomes that stage's items and webViews its lottieFiles, which
        // matches the list types collectAssets passes in.
        LoadWebViewContentStep w = new LoadWebViewContentStep(ctx, lottie, views, cb);
        StoryLoader.loadFirstLottie(ctx, itms, w);
    }
}
