/*
 * Reads, deletes and inserts rows of the stored_events table through a Room database. getEvents
 * returns the oldest rows first, up to a requested count, and frees its cursor and pooled query in
 * a finally block. deleteEvents removes rows by id inside a transaction. It builds a fresh
 * statement on each call because the number of ids varies. The nested insertion adapter binds an
 * event's four fields and turns an id of 0 into NULL.
 */
package app.storage;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class StoredEventDaoImpl implements StoredEventDao {

    public final RoomDatabase database;
    public final StoredEventInsertAdapter insertAdapter;

    public StoredEventDaoImpl(RoomDatabase database) {
        this.database = database;
        insertAdapter = new StoredEventInsertAdapter(database);
    }

    public final List<StoredEvent> getEvents(int count) {
        // Ascending timestamp puts the oldest events first. In SQLite a negative LIMIT means no
        // limit, so a count of -1 returns every row.
        final String _sql = "SELECT * FROM stored_events ORDER BY timestamp LIMIT ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, count);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
            final int _cursorIndexOfEventName = CursorUtil.getColumnIndexOrThrow(_cursor, "eventName");
            final int _cursorIndexOfEventProperties = CursorUtil.getColumnIndexOrThrow(_cursor, "eventProperties");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final List<StoredEvent> _result = new ArrayList<StoredEvent>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final StoredEvent _item;
                final Long _tmpTimestamp;
                _item = new StoredEvent();
                _item.eventId = _cursor.getInt(_cursorIndexOfEventId);
                _item.eventName = _cursor.getString(_cursorIndexOfEventName);
                _item.eventProperties = _cursor.getString(_cursorIndexOfEventProperties);
                // isNull is checked first so that a NULL timestamp stays null instead of being
                // read as a number.
                if (_cursor.isNull(_cursorIndexOfTimestamp)) {
                    _tmpTimestamp = null;
                } else {
                    _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                }
                _item.timestamp = _tmpTimestamp;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * With ids [4, 7] the SQL becomes DELETE FROM stored_events WHERE eventId IN (?,?), with 4
     * bound at index 1 and 7 at index 2; ids that no row has are ignored.
     */
    public final void deleteEvents(List<Integer> eventIdList) {
        database.assertNotSuspendingTransaction();
        StringBuilder _stringBuilder = new StringBuilder();
        _stringBuilder.append("DELETE FROM stored_events WHERE eventId IN (");
        StringUtil.appendPlaceholders(_stringBuilder, eventIdList.size());
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // Compiled on each call rather than shared, since the SQL text changes with the number of
        // ids.
        final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
        int _argIndex = 1;
        for (Integer _item : eventIdList) {
            // A null id binds NULL, which matches no row.
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        database.beginTransaction();
        try {
            // The number of deleted rows is not checked.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public static final class StoredEventInsertAdapter extends EntityInsertionAdapter<StoredEvent> {
        public StoredEventInsertAdapter(RoomDatabase database) {
            super(database);
        }

        @Override
        public final String createQuery() {
            // nullif(?, 0) turns an eventId of 0, the default of the int field, into NULL, so an
            // event never given an id is inserted with NULL in that column.
            return "INSERT OR ABORT INTO `stored_events`(`eventId`,`eventName`,`eventProperties`,`timestamp`) VALUES (nullif(?, 0),?,?,?)";
        }

        @Override
        public final void bind(SupportSQLiteStatement statement, StoredEvent value) {
            statement.bindLong(1, value.eventId);
            if (value.eventName == null) {
                statement.bindNull(2);
            } else {
                statement.bindString(2, value.eventName);
            }
            if (value.eventProperties == null) {
                statement.bindNull(3);
            } else {
                statement.bindString(3, value.eventProperties);
            }
            // A null timestamp binds NULL; the boxed Long is unboxed only when it is present.
            if (value.timestamp == null) {
                statement.bindNull(4);
            } else {
                statement.bindLong(4, value.timestamp);
            }
        }
    }
}
