package app.story;

/**
 * Error and tracking callbacks. Story and page ids here are ints.
 */
public interface StoryEventListener {

  void onError(final Exception e);

  void onTrackEvent(final String eventName, final int storyId, final int pageId);
}
