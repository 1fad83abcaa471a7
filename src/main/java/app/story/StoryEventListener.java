package app.story;

/**
 * Gets a story video's path (or stream URL) and size once they are known, or the error that
 * stopped it.
 */
public interface StoryEventListener {

  void onError(final Exception e);

  void onVideoSize(final String path, final int height, final int width);
}
