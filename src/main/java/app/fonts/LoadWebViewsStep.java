/*
 * Chain stage that measures the video of the first MediaInfo in items through loadFirstVideoSize.
 * It then runs DownloadVideoStep, which receives url, story and the remaining lists.
 */
package app.fonts;

import android.content.Context;

import java.util.List;

import app.data.FlowStep;

public final class LoadWebViewsStep implements StoryLoader.Callback {
    public final Context context;
    public final List images;
    public final List items;
    public final List lottieFiles;
    public final StoryLoader.Callback next;
    public final FlowStep story;
    public final String url;
    public final List webViews;

    public LoadWebViewsStep(Context context, List items, String url, FlowStep story, List images, List lottieFiles, List webViews, StoryLoader.Callback callback) {
        this.context = context;
        this.items = items;
        this.url = url;
        this.story = story;
        this.images = images;
        this.lottieFiles = lottieFiles;
        this.webViews = webViews;
        this.next = callback;
    }

    @Override
    public final void run() {
        Context ctx = this.context;
        List it = this.items;
        String u = this.url;
        FlowStep st = this.story;
        List imgs = this.images;
        List lots = this.lottieFiles;
        List wvs = this.webViews;
        StoryLoader.Callback nxt = this.next;
        // By position, images stays images, lottieFiles becomes icons and webViews becomes
        // lottieFiles in DownloadVideoStep.
        DownloadVideoStep dvs = new DownloadVideoStep(ctx, u, st, imgs, lots, wvs, nxt);
        // loadFirstVideoSize reads items without a null check, so items must not be null.
        StoryLoader.loadFirstVideoSize(ctx, it, dvs);
    }
}
