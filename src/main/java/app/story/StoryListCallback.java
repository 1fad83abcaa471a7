/*
 * Holds the adapter that a StoryViewLoadTask load callback targets. The class stores only that
 * final reference and defines no methods of its own.
 */
package app.story;

import app.storage.StoryViewLoadTask;

/**
 * A story strip's request for its stories' last viewed slides: StoryViewLoadTask sets them on the
 * target adapter and reorders its stories.
 */
public final class StoryListCallback implements StoryViewLoadTask.LoadCallback {
    public final StoryAdapter target;

    public StoryListCallback(StoryAdapter target) {
        this.target = target;
    }
}
