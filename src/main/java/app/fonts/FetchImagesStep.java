/*
 * Chain stage that prepares LoadLottieStep with icons, lottieFiles and next. When urls holds
 * entries it starts an AttributesFetchTask on urls, whose StoryCallbackAdapter holds story, urls
 * and that stage. With no urls the stage runs at once.
 */
package app.fonts;

import android.content.Context;

import java.util.List;

import app.data.FlowStep;
import app.engine.AttributesFetchTask;
import event.StoryCallbackAdapter;

public final class FetchImagesStep implements StoryLoader.Callback {
    public final Context context;
    public final List icons;
    public final List lottieFiles;
    public final StoryLoader.Callback next;
    public final FlowStep story;
    public final List urls;

    public FetchImagesStep(Context context, List urls, FlowStep story, List icons, List lottieFiles, StoryLoader.Callback callback) {
        this.context = context;
        this.urls = urls;
        this.story = story;
        this.icons = icons;
        this.lottieFiles = lottieFiles;
        this.next = callback;
    }

    @Override
    public final void run() {
        Context ctx = this.context;
        List u = this.urls;
        FlowStep s = this.story;
        List lot = this.lottieFiles;
        List ic = this.icons;
        StoryLoader.Callback nxt = this.next;
        // icons becomes LoadLottieStep's items, and lottieFiles stays its lottieFiles.
        LoadLottieStep load = new LoadLottieStep(ctx, ic, lot, nxt);
        // A null list and an empty list both skip the fetch.
        if (u != null && u.size() != 0) {
            AttributesFetchTask task = new AttributesFetchTask(u, null, new StoryCallbackAdapter(s, u, load));
            androidx.preference.TaskExecutor.execute(task);
        } else {
            load.run();
        }
    }
}
