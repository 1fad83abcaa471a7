/*
 * Plain row holder for a story id, its last viewed slide index and its update time.
 */
package app.storage;

import androidx.annotation.NonNull;

public final class StoryView {
    @NonNull
    public String storyId;
    public Integer lastViewedSlideIndex;
    public Long lastUpdated;
}
