/*
 * Loads stored slide progress for a list of stories off the main thread, then reorders a story
 * adapter's list by it. doInBackground reads storyview rows for the given ids into a map from
 * story id to last viewed slide index. It falls back to an empty map on any exception.
 * onPostExecute runs on the main thread, hands the map to the adapter, and regroups the adapter's
 * stories before asking it to redraw.
 */
package app.storage;

import android.os.AsyncTask;

import app.campaign.trigger.CoreManager;
import app.data.NamedItem;
import app.story.StoryAdapter;
import app.story.StoryListCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class StoryViewLoadTask extends AsyncTask<Void, Void, Map<String, Integer>> {

    public final List<NamedItem> stories;
    public final StoryViewLoadTask.LoadCallback dao;

    public StoryViewLoadTask(List<NamedItem> stories, StoryViewLoadTask.LoadCallback dao){
        this.stories = stories;
        this.dao = dao;
    }

    @Override
    public Map<String, Integer> doInBackground(Void... voids) {
        Map<String, Integer> seenIndexes;
        try {
            ArrayList<String> sIds = new ArrayList<>();
            for (NamedItem story : stories) {
                sIds.add(story.storyId);
            }
            // The DAO is cast to StoryViewDaoImpl to reach getStoryViews; a failed cast or a null
            // database lands in the catch below and yields an empty map.
            List<StoryView> storyViews = ((StoryViewDaoImpl) CoreManager.getInstance().database.getStoryViewDao()).getStoryViews(sIds);
            seenIndexes = new HashMap<>();
            for (StoryView val : storyViews) {
                // A row whose stored slide index is NULL counts as having no record.
                if (val.lastViewedSlideIndex != null) seenIndexes.put(val.storyId, val.lastViewedSlideIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
            seenIndexes = new HashMap<>();
        }
        return seenIndexes;
    }

    @Override
    public void onPostExecute(Map<String, Integer> result) {
        super.onPostExecute(result);
        if(this.dao != null){
            // The callback must be a StoryListCallback whose target is the StoryAdapter; any other
            // type throws ClassCastException here.
            StoryAdapter adapter = (StoryAdapter) ((StoryListCallback) this.dao).target;
            adapter.seenIndexes = result;
            // Featured stories first, then stories with unseen slides, then fully seen ones.
            ArrayList<NamedItem> tempFeatured = new ArrayList<>();
            ArrayList<NamedItem> tempUnseen=new ArrayList<>();
            ArrayList<NamedItem> tempSeen=new ArrayList<>();
            for (NamedItem sitem: adapter.stories){
                // -1 means no stored index, so any non-featured story with at least one slide and
                // no record counts as unseen.
                int curSlideIndex = -1;
                if(result.containsKey(sitem.storyId)){
                    curSlideIndex = result.get(sitem.storyId);
                }
                // Example: a story with five slides has last index 4. A stored index of 2 gives 4
                // > 2, so it is unseen; a stored index of 4 gives 4 > 4, which is false, so it is
                // seen. A story with no slides always counts as seen.
                if(sitem.favourite)
                    tempFeatured.add(sitem);
                else if(sitem.slides.size() - 1 > curSlideIndex)
                    tempUnseen.add(sitem);
                else
                    tempSeen.add(sitem);
            }
            // Each group keeps the adapter's earlier order; the list is cleared and refilled in
            // place, not replaced.
            adapter.stories.clear();
            adapter.stories.addAll(tempFeatured);
            adapter.stories.addAll(tempUnseen);
            adapter.stories.addAll(tempSeen);
            adapter.notifyDataSetChanged();
        }
    }

    public interface LoadCallback{ }
}
