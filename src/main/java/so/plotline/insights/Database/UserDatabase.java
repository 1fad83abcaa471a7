/*
 * Room builds the implementation from the entity list and version. The DAO getters are the way to
 * the tables, and clearAllTables wipes them by their SQL names rather than through the DAOs.
 */
package so.plotline.insights.Database;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import app.storage.Attribute;
import app.storage.AttributeDao;
import app.storage.Event;
import app.storage.EventDao;
import app.storage.FeatureFlag;
import app.storage.FeatureFlagDao;
import app.storage.InitData;
import app.storage.InitDataDao;
import app.storage.StoredEvent;
import app.storage.StoredEventDao;
import app.storage.StoryView;
import app.storage.StoryViewDao;
import app.storage.WidgetData;
import app.storage.WidgetDao;

/**
 * The SDK's Room database ("event-db-4", version 7). UserDatabase_Impl creates the tables and
 * hands out the DAOs.
 */
@Database(entities = {Event.class, Attribute.class, WidgetData.class, InitData.class, StoryView.class, StoredEvent.class, FeatureFlag.class}, version = 7)
public abstract class UserDatabase extends RoomDatabase {
    public abstract AttributeDao getAttributeDao();

    public abstract EventDao getEventDao();

    public abstract StoryViewDao getStoryViewDao();

    public abstract InitDataDao getInitDataDao();

    public abstract FeatureFlagDao getFeatureFlagDao();

    public abstract StoredEventDao getStoredEventDao();

    public abstract WidgetDao getWidgetDataDao();

    /** Empties the seven tables in one transaction. */
    @Override
    public void clearAllTables() {
        // Room's check throws IllegalStateException when called on the main thread, before the
        // database is touched.
        assertNotMainThread();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            // Inside one transaction: if any DELETE throws, finally ends it without success and
            // all tables keep their rows.
            beginTransaction();
            // The names must match the entities' table names; a wrong one throws and rolls every
            // delete back.
            for (String table : new String[]{"events", "attributes", "widget_data", "init_data", "storyview", "stored_events", "feature_flags"}) {
                db.execSQL("DELETE FROM `" + table + "`");
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }
}
