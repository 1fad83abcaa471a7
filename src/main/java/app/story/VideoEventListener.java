/*
 * Single callback taking a duration string, which VideoWatchedListener sends as a videoWatched
 * event.
 */
package app.story;

public interface VideoEventListener {
  void onVideoWatched(String duration);
}
