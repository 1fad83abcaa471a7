/*
 * Records, off the main thread, that a story was viewed up to a slide index. With no stored row it
 * inserts one stamped with the current time; with an existing row it can only advance the stored
 * index. A null database skips all work, and any exception is printed and swallowed, so the task
 * always returns null.
 */
package app.storage;

import android.os.AsyncTask;

import app.campaign.trigger.CoreManager;
import so.plotline.insights.Database.UserDatabase;

public final class StoryViewSaveTask extends AsyncTask<Void, Void, Void> {
    public String storyId;
    public Integer slideIndex;

    public StoryViewSaveTask(String storyId, Integer slideIndex){
        this.storyId = storyId;
        this.slideIndex = slideIndex;
    }

    @Override
    public Void doInBackground(Void... voids) {
        UserDatabase database = CoreManager.getInstance().database;
        if(database != null){
            try {
                StoryViewDao dao = database.getStoryViewDao();
                StoryViewDaoImpl daoImpl = (StoryViewDaoImpl) dao;
                StoryView s = daoImpl.getStoryView(storyId);
                if(s == null){
                    s = new StoryView();
                    s.storyId = storyId;
                    s.lastViewedSlideIndex = slideIndex;
                    s.lastUpdated = System.currentTimeMillis();
                    StoryView[] views = {s};
                    // The insert uses the same transaction pattern as the DAO methods, so a failed
                    // insert rolls back and is caught below.
                    daoImpl.database.assertNotSuspendingTransaction();
                    daoImpl.database.beginTransaction();
                    try {
                        daoImpl.insertAdapter.insert(views);
                        daoImpl.database.setTransactionSuccessful();
                    } finally {
                        daoImpl.database.endTransaction();
                    }
                }
                else {
                    // Only a further slide replaces the stored index.
                    if(slideIndex != null && s.lastViewedSlideIndex != null){
                        // If either the new or the stored index is null, the row is left as it is;
                        // an equal or smaller index also changes nothing.
                        if(slideIndex > s.lastViewedSlideIndex){
                            daoImpl.updateStoryView(storyId, slideIndex, System.currentTimeMillis());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

}
