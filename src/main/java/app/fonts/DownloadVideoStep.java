/*
 * Chain stage that first builds its successor, FetchImagesStep, from its own lists and callback.
 * With a url it downloads that video in the background before the successor runs; with a null or
 * empty url it runs the successor at once on the current thread.
 */
package app.fonts;

import android.content.Context;

import java.util.List;

import app.data.FlowStep;

public final class DownloadVideoStep implements StoryLoader.Callback {
    public final Context context;
    public final List icons;
    public final List images;
    public final List lottieFiles;
    public final StoryLoader.Callback next;
    public final FlowStep story;
    public final String url;

    public DownloadVideoStep(Context context, String url, FlowStep story, List images, List icons, List lottieFiles, StoryLoader.Callback callback) {
        this.context = context;
        this.url = url;
        this.story = story;
        this.images = images;
        this.icons = icons;
        this.lottieFiles = lottieFiles;
        this.next = callback;
    }

    @Override
    public final void run() {
        Context ctx = this.context;
        String u = this.url;
        FlowStep s = this.story;
        List imgs = this.images;
        List icons = this.icons;
        List lotties = this.lottieFiles;
        StoryLoader.Callback nxt = this.next;
        // Lists move by position: images becomes the successor's urls, icons its icons and
        // lottieFiles its lottieFiles.
        FetchImagesStep fis = new FetchImagesStep(ctx, imgs, s, icons, lotties, nxt);
        if (u != null && !u.isEmpty()) {
            // DownloadVideoTask runs fis from onPostExecute whether or not the download succeeded.
            StoryLoader.DownloadVideoTask task = new StoryLoader.DownloadVideoTask(ctx, u, fis, s);
            androidx.preference.TaskExecutor.execute(task);
        } else {
            fis.run();
        }
    }
}
