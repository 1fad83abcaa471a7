/*
 * Declares story view reads by one id or a list, and an update of a story's slide index and time.
 */
package app.storage;

import java.util.List;

/** Access to the storyview table. */
public interface StoryViewDao {
    List<StoryView> getStoryViews(List<String> storyIds);

    StoryView getStoryView(String storyId);

    void updateStoryView(String storyId, Integer slideIndex, Long lastUpdated);
}
