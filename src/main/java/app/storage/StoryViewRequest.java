package app.storage;

import java.util.List;

/**
 * Holds story ids with a callback, which gets the user attributes whose keys are among the ids.
 */
public final class StoryViewRequest{
    public SaveCallback dao;
    public List<String> storyIds;

    public StoryViewRequest(List<String> storyIds, SaveCallback dao){
        this.dao = dao;
        this.storyIds = storyIds;
    }

    public interface SaveCallback{
        void onChanged(java.util.HashMap<String, String> values);
    }

}
