/*
 * Opens the SDK's Room database with every migration and exercises each DAO against its own table.
 * The init cache takes a row and is cleared, and the event queue is filled out of order, read
 * oldest first and trimmed. The flag and story-view DAOs are checked for their generated types and
 * for null lookups on empty tables.
 */
package so.plotline.insights.Database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.room.Room;
import org.robolectric.RuntimeEnvironment;

import app.campaign.trigger.Migration1To2;
import app.campaign.trigger.Migration2To3;
import app.campaign.trigger.Migration3To4;
import app.campaign.trigger.Migration4To5;
import app.campaign.trigger.Migration5To6;
import app.campaign.trigger.Migration6To7;
import app.storage.FeatureFlagDaoImpl;
import app.storage.InitData;
import app.storage.InitDataDaoImpl;
import app.storage.StoredEvent;
import app.storage.StoredEventDaoImpl;
import app.storage.StoryViewDaoImpl;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The SDK's database as CoreManager.initDatabase opens it: each DAO getter serves its own table
 * (init cache, upload queue, flags, story views).
 */
@RunWith(RobolectricTestRunner.class)
public class UserDatabaseTest {
    @Test
    public void daosServeTheirOwnTables() {
        // allowMainThreadQueries is needed because the test calls the DAOs on its own thread,
        // where Room otherwise refuses queries.
        UserDatabase db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), UserDatabase.class, "event-db-4")
                .addMigrations(new Migration1To2(), new Migration2To3(), new Migration3To4(), new Migration4To5(), new Migration5To6(), new Migration6To7())
                .allowMainThreadQueries()
                .build();

        // The casts reach the generated implementations, whose insert adapters the test calls
        // directly.
        InitDataDaoImpl initDao = (InitDataDaoImpl) db.getInitDataDao();
        InitData row = new InitData();
        row.initData = "{\"events\":[]}";
        row.ttl = 60000L;
        row.lastInitTime = 1000L;
        initDao.__insertAdapter.insert(row);
        assertEquals("{\"events\":[]}", initDao.get().initData);
        initDao.clear();
        // An empty table gives null from get(), not an empty row.
        assertEquals(null, initDao.get());

        StoredEventDaoImpl queue = (StoredEventDaoImpl) db.getStoredEventDao();
        StoredEvent first = new StoredEvent();
        first.eventName = "opened";
        first.eventProperties = "{}";
        first.timestamp = 1L;
        StoredEvent second = new StoredEvent();
        second.eventName = "paid";
        second.eventProperties = "{\"amount\":3}";
        second.timestamp = 2L;
        // paid is inserted before opened, so the row order runs opposite to the timestamps;
        // getEvents(1) returning opened shows the test expects the earliest timestamp (1) first,
        // not the first row inserted.
        queue.insertAdapter.insert(new StoredEvent[]{second, first});
        List<StoredEvent> oldest = queue.getEvents(1);
        assertEquals("opened", oldest.get(0).eventName);
        // eventId is never set by the test; it is read back from the stored row and then used to
        // delete that row.
        queue.deleteEvents(Collections.singletonList(oldest.get(0).eventId));
        assertEquals("paid", queue.getEvents(10).get(0).eventName);
        assertEquals(1, queue.getEvents(10).size());

        assertTrue(db.getFeatureFlagDao() instanceof FeatureFlagDaoImpl);
        // No rows were added to these tables, so both lookups are expected to give null.
        assertEquals(null, db.getFeatureFlagDao().findFlag("flag-1"));
        assertTrue(db.getStoryViewDao() instanceof StoryViewDaoImpl);
        assertEquals(null, db.getStoryViewDao().getStoryView("story-1"));
        db.close();
    }
}
