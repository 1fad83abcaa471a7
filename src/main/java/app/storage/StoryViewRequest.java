package app.storage;

import java.util.List;

/**
 * Holds story ids with a callback. SaveCallback declares no methods.
 */
public final class StoryViewRequest{
    public SaveCallback dao;
    public List<String> storyIds;

    public StoryViewRequest(List<String> storyIds, SaveCallback dao){
        this.dao = dao;
        this.storyIds = storyIds;
    }

    public interface SaveCallback{

    }

}
