/*
 * Font callback for the head of loadFirstLottie's Slide chain. When the font arrives, it removes
 * that Slide from the shared list and restarts the chain on what remains. If the Slide is already
 * gone, it runs the final callback instead.
 */
package app.fonts;

import app.data.Slide;

import android.content.Context;
import android.graphics.Typeface;

import java.util.List;

public final class RemoveAndNextCallback implements FontLoader.FontCallback {
    public final List items;
    public final StoryLoader.Callback callback;
    public final Slide story;
    public final Context context;

    public RemoveAndNextCallback(List list, Slide slide, Context context, StoryLoader.Callback callback) {
        this.items = list;
        this.story = slide;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void onFontLoaded(Typeface typeface) {
        List list = this.items;
        Slide slide = this.story;
        Context context = this.context;
        StoryLoader.Callback callback = this.callback;
        // The loaded typeface itself is not used here.
        if (!list.contains(slide)) {
            callback.run();
        } else {
            list.remove(slide);
            StoryLoader.loadFirstLottie(context, list, callback);
        }
    }
}
