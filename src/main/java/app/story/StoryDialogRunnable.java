/*
 * Opens a StoryDialog at a given story and then jumps to a given page, for use as a posted
 * Runnable. The dialog gets an empty viewedIndexes map, so loadStory first starts at page 0, and a
 * no-op dismiss listener. show() runs onCreate, which assigns pager and loads the story. Only
 * after that can run() move to pageIndex without animation and redo the report, bars and overlay
 * for that page.
 */
package app.story;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

import app.data.WidgetPlacement;

public final class StoryDialogRunnable implements Runnable {
  public final Context context;
  public final List stories;
  public final int storyIndex;
  public final WidgetPlacement settings;
  public final int pageIndex;

  @Override
  public final void run() {
    final StoryDialog dialog =
        new StoryDialog(
            this.context,
            this.stories,
            this.storyIndex,
            this.settings,
            new HashMap<>(),
            NoOpStoryDismissListener.INSTANCE);
    dialog.show();
    dialog.pager.setCurrentItem(this.pageIndex, false);
    dialog.reportShown();
    dialog.setupProgressBars();
    dialog.showOverlay();
  }

  public StoryDialogRunnable(
      final Context context,
      final List stories,
      final int storyIndex,
      final WidgetPlacement settings,
      final int pageIndex) {
    this.context = context;
    this.stories = stories;
    this.storyIndex = storyIndex;
    this.settings = settings;
    this.pageIndex = pageIndex;
  }
}
