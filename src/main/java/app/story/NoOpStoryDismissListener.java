/*
 * Shared dismiss listener that ignores onDismiss; StoryDialogRunnable hands its INSTANCE to each
 * dialog it opens.
 */
package app.story;

public final class NoOpStoryDismissListener implements StoryAdapter.StoryDismissListener {
  public static final NoOpStoryDismissListener INSTANCE = new NoOpStoryDismissListener();

  private NoOpStoryDismissListener() {}

  @Override
  public final void onDismiss() {}
}
