package app.story;

import sdk.api.ApiEndpoints;

/**
 * Reports how long a page's video was watched as a "videoWatched" event. The event carries the
 * story id and the id of the page at index.
 */
public final class VideoWatchedListener implements VideoEventListener {
  public final StoryPagerAdapter adapter;
  public final int index;

  @Override
  public final void onVideoWatched(final String duration) {
    // The report is skipped when the story, the page list or the entry at index is null.
    if (this.adapter.story != null && this.adapter.pages != null && this.adapter.pages.get(index) != null) {
      ApiEndpoints.trackEvent(
          this.adapter.story.storyId,
          this.adapter.pages.get(index).id,
          "videoWatched",
          duration,
          false);
    }
  }

  public VideoWatchedListener(final StoryPagerAdapter adapter, final int index) {
    this.adapter = adapter;
    this.index = index;
  }
}
