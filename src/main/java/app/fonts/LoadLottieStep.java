/*
 * Chain stage that preloads a WebStoryView for each entry of items, one page at a time. Through
 * StepCallback kind 0 it then loads each Lottie URL in lottieFiles before running next.
 */
package app.fonts;

import android.content.Context;

import java.util.List;

public final class LoadLottieStep implements StoryLoader.Callback {
    public final Context context;
    public final List items;
    public final List lottieFiles;
    public final StoryLoader.Callback next;

    public LoadLottieStep(Context context, List items, List lottieFiles, StoryLoader.Callback callback) {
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
        // Both lists are emptied as their entries load.
        StepCallback cb = new StepCallback(ctx, lot, ad, 0);
        StoryLoader.loadWebViews(ctx, it, cb);
    }
}
