package app.fonts;

import android.content.Context;

import java.util.List;


/**
 * Loader stage that loads each MediaInfo in items into a WebStoryView, one after another. It then
 * hands lottieFiles and next to StepCallback kind 0.
 */
public final class LoadWebViewContentStep implements StoryLoader.Callback {
    public final Context context;
    public final List items;
    public final List lottieFiles;
    public final StoryLoader.Callback next;

    public LoadWebViewContentStep(Context context, List items, List lottieFiles, StoryLoader.Callback callback) {
        this.context = context;
        this.items = items;
        this.lottieFiles = lottieFiles;
        this.next = callback;
    }

    @Override
    public final void run() {
        Context ctx = this.context;
        List it = this.items;
        List lot = this.lottieFiles;
        StoryLoader.Callback ad = this.next;
        StoryLoader.Callback sca = new StepCallback(ctx, lot, ad, 0);
        StoryLoader.loadWebViews(ctx, it, sca);
    }
}
