/*
 * Second stage of prepareStory's chain. It loads a font for each Slide in items and then runs
 * LoadWebViewsStep, which carries the other lists, url and story on to the later stages.
 */
package app.fonts;

import android.content.Context;

import java.util.List;

import app.data.FlowStep;

public final class LoadStoryAssetsStep implements StoryLoader.Callback {
    public final Context context;
    public final List images;
    public final List items;
    public final List lottieFiles;
    public final StoryLoader.Callback next;
    public final FlowStep story;
    public final String url;
    public final List videos;
    public final List webViews;

    public LoadStoryAssetsStep(Context context, List items, List lottieFiles, String url, FlowStep story, List images, List webViews, List videos, StoryLoader.Callback callback) {
        this.context = context;
        this.items = items;
        this.lottieFiles = lottieFiles;
        this.url = url;
        this.story = story;
        this.images = images;
        this.webViews = webViews;
        this.videos = videos;
        this.next = callback;
    }

    @Override
    public final void run() {
        Context c = this.context;
        List its = this.items;
        List lotties = this.lottieFiles;
        String url = this.url;
        FlowStep st = this.story;
        List imgs = this.images;
        List webs = this.webViews;
        List vids = this.videos;
        StoryLoader.Callback ad = this.next;
        // Lists move by position: lottieFiles becomes the next stage's items, images its images,
        // webViews its lottieFiles and videos its webViews.
        LoadWebViewsStep l = new LoadWebViewsStep(c, lotties, url, st, imgs, webs, vids, ad);
        // items is emptied as each font finishes.
        StoryLoader.loadFirstLottie(c, its, l);
    }
}
