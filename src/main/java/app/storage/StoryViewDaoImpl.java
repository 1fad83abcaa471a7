/*
 * Stores how far each story has been viewed in the storyview table as a story id, the last viewed
 * slide index and a last-updated time. Queries fetch one row or all rows for a list of ids. They
 * bind each id as a string or NULL and map the cursor into StoryView objects, checking nullable
 * columns so that NULL stays null. The cursor and pooled query are freed in a finally block.
 * updateStoryView rewrites the index and time of an existing row through one shared UPDATE
 * statement inside a transaction, and the nested insert adapter adds new rows.
 */
package app.storage;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;


public final class StoryViewDaoImpl implements StoryViewDao {

    public final RoomDatabase database;
    /**
     * StoryViewSaveTask uses this adapter directly to insert the first row for a story.
     */
    public final StoryViewInsertAdapter insertAdapter;
    public final StoryViewUpdateAdapter updateAdapter;

    public StoryViewDaoImpl(RoomDatabase database) {
        this.database = database;
        insertAdapter = new StoryViewInsertAdapter(database);
        updateAdapter = new StoryViewUpdateAdapter(database);
    }

    public final List<StoryView> getStoryViews(List<String> storyIds) {
        // One placeholder per id: two ids give IN (?,?), bound at indexes 1 and 2. A null id binds
        // NULL and matches no row.
        StringBuilder _stringBuilder = androidx.room.util.StringUtil.newStringBuilder().append("SELECT * FROM storyview where storyId IN (");
        final int _inputSize = storyIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (String _item : storyIds) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfStoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "storyId");
            // The slide index is kept in the column last_viewed_slide_index, not under its field
            // name; if that column is missing, this call throws.
            final int _cursorIndexOfLastViewedSlideIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "last_viewed_slide_index");
            final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdated");
            final List<StoryView> _result = new ArrayList<StoryView>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final StoryView _item_1;
                final Integer _tmpLastViewedSlideIndex;
                final Long _tmpLastUpdated;
                _item_1 = new StoryView();
                _item_1.storyId = _cursor.getString(_cursorIndexOfStoryId);
                // isNull is tested before getInt so that a stored NULL reads as null rather than a
                // number; StoryViewLoadTask relies on this to skip such rows.
                if (_cursor.isNull(_cursorIndexOfLastViewedSlideIndex)) {
                    _tmpLastViewedSlideIndex = null;
                } else {
                    _tmpLastViewedSlideIndex = _cursor.getInt(_cursorIndexOfLastViewedSlideIndex);
                }
                _item_1.lastViewedSlideIndex = _tmpLastViewedSlideIndex;
                if (_cursor.isNull(_cursorIndexOfLastUpdated)) {
                    _tmpLastUpdated = null;
                } else {
                    _tmpLastUpdated = _cursor.getLong(_cursorIndexOfLastUpdated);
                }
                _item_1.lastUpdated = _tmpLastUpdated;
                _result.add(_item_1);
            }
            // Ids with no row are simply absent from the list, and no order is requested.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    public final StoryView getStoryView(String storyId) {
        // At most one row is read.
        final String _sql = "SELECT * FROM storyview where storyId = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (storyId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, storyId);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfStoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "storyId");
            final int _cursorIndexOfLastViewedSlideIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "last_viewed_slide_index");
            final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdated");
            final StoryView _result;
            // An empty result leads to null, which StoryViewSaveTask takes as its cue to insert a
            // new row.
            if (_cursor.moveToFirst()) {
                final StoryView _tmpResult;
                final Integer _tmpLastViewedSlideIndex;
                final Long _tmpLastUpdated;
                _tmpResult = new StoryView();
                _tmpResult.storyId = _cursor.getString(_cursorIndexOfStoryId);
                if (_cursor.isNull(_cursorIndexOfLastViewedSlideIndex)) {
                    _tmpLastViewedSlideIndex = null;
                } else {
                    _tmpLastViewedSlideIndex = _cursor.getInt(_cursorIndexOfLastViewedSlideIndex);
                }
                _tmpResult.lastViewedSlideIndex = _tmpLastViewedSlideIndex;
                if (_cursor.isNull(_cursorIndexOfLastUpdated)) {
                    _tmpLastUpdated = null;
                } else {
                    _tmpLastUpdated = _cursor.getLong(_cursorIndexOfLastUpdated);
                }
                _tmpResult.lastUpdated = _tmpLastUpdated;
                _result = _tmpResult;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Overwrites both the index and the time for the given id only. With no matching row, nothing
     * changes and no row is created.
     */
    public final void updateStoryView(String storyId, Integer slideIndex, Long lastUpdated) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = updateAdapter.acquire();
        // Bind order mirrors the SQL: slide index at 1, time at 2 and story id at 3 in the WHERE
        // clause. Null arguments bind NULL and write NULL into the row.
        int _argIndex = 1;
        if (slideIndex == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindLong(_argIndex, slideIndex);
        }
        _argIndex = 2;
        if (lastUpdated == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindLong(_argIndex, lastUpdated);
        }
        _argIndex = 3;
        if (storyId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, storyId);
        }
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // Hands the shared statement back for reuse after the transaction ends, also when the
            // update throws.
            updateAdapter.release(_stmt);
        }
    }

    public static final class StoryViewInsertAdapter extends EntityInsertionAdapter<StoryView> {
        public StoryViewInsertAdapter(RoomDatabase database) {
            super(database);
        }

        @Override
        public final String createQuery() {
            // OR ABORT makes a constraint conflict throw rather than replace the existing row.
            return "INSERT OR ABORT INTO `storyview`(`storyId`,`last_viewed_slide_index`,`lastUpdated`) VALUES (?,?,?)";
        }

        @Override
        public final void bind(SupportSQLiteStatement statement, StoryView value) {
            if (value.storyId == null) {
                statement.bindNull(1);
            } else {
                statement.bindString(1, value.storyId);
            }
            if (value.lastViewedSlideIndex == null) {
                statement.bindNull(2);
            } else {
                // The Integer index is bound as a long, since SQLite integers are 64-bit.
                statement.bindLong(2, value.lastViewedSlideIndex);
            }
            if (value.lastUpdated == null) {
                statement.bindNull(3);
            } else {
                statement.bindLong(3, value.lastUpdated);
            }
        }
    }

    /**
     * One UPDATE statement compiled once and shared through acquire and release.
     */
    public static final class StoryViewUpdateAdapter extends SharedSQLiteStatement {
        public StoryViewUpdateAdapter(RoomDatabase database) {
            super(database);
        }

        @Override
        public final String createQuery() {
            return "UPDATE storyview SET last_viewed_slide_index = ?, lastUpdated = ?  WHERE storyId = ?";
        }
    }
}
