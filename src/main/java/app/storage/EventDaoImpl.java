/*
 * Implements EventDao over Room. Each read binds its arguments into a pooled RoomSQLiteQuery, runs
 * it, maps columns by name into new Event objects and frees the cursor and query in finally.
 * update binds into the statement held by __updateAdapter and runs it inside a transaction. Every
 * method calls assertNotMainThread before touching the database, so callers must be on a worker
 * thread.
 */
package app.storage;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;


/**
 * Reads and updates rows of the events table. Inserts go through __insertAdapter and updates
 * through __updateAdapter.
 */
public final class EventDaoImpl implements EventDao {
    /**
     * The database that every query and transaction runs against; both adapters are built on this
     * same instance.
     */
    public final androidx.room.RoomDatabase __db;

    public final EventInsertAdapter __insertAdapter;

    public final EventUpdateQuery __updateAdapter;

    public EventDaoImpl(androidx.room.RoomDatabase __db) {
        this.__db = __db;
        this.__insertAdapter = new EventInsertAdapter(__db);
        this.__updateAdapter = new EventUpdateQuery(__db);
    }

    /**
     * Returns the first row whose eventName matches, or null when none does. The cursor and
     * statement are released in finally on every path.
     */
    public final Event findByName(String eventName) {
        // LIMIT 1 stops at the first match. A null argument compares as eventName = NULL, which is
        // never true in SQL, so findByName(null) returns null.
        final String _sql = "SELECT * FROM events where eventName = ? LIMIT 1";
        // acquire takes a query object from Room's shared pool with room for one argument, and
        // release in finally hands it back for reuse.
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (eventName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, eventName);
        }
        // Room throws IllegalStateException here on the main thread unless the database allows
        // main-thread queries, and it does so before any cursor is opened.
        __db.assertNotMainThread();
        // false asks Room not to copy the cursor into memory, and null passes no cancellation
        // signal.
        Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
            // Every column index is looked up by name once, before any row is read. A renamed or
            // missing column throws IllegalArgumentException here instead of yielding wrong data.
            final int _cursorIndexOfEventName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "eventName");
            final int _cursorIndexOfCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "count");
            final int _cursorIndexOfFirstUsed = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "first_used");
            final int _cursorIndexOfLastUsed = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "last_used");
            final int _cursorIndexOfTimestamps = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "timestamps");
            final int _cursorIndexOfProperties = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "properties");
            final Event _result;
            // moveToFirst is false only on an empty cursor, which is the one case where this
            // method returns null.
            if (_cursor.moveToFirst()) {
                _result = new Event();
                _result.eventName = _cursor.getString(_cursorIndexOfEventName);
                // Cursor.getInt reads SQL NULL as 0, so this check keeps an absent count null
                // instead of zero. The two time columns below are handled the same way.
                if (_cursor.isNull(_cursorIndexOfCount)) {
                    _result.count = null;
                } else {
                    _result.count = _cursor.getInt(_cursorIndexOfCount);
                }
                if (_cursor.isNull(_cursorIndexOfFirstUsed)) {
                    _result.firstUsed = null;
                } else {
                    _result.firstUsed = _cursor.getLong(_cursorIndexOfFirstUsed);
                }
                if (_cursor.isNull(_cursorIndexOfLastUsed)) {
                    _result.lastUsed = null;
                } else {
                    _result.lastUsed = _cursor.getLong(_cursorIndexOfLastUsed);
                }
                // Text columns need no isNull check, because getString on Android's SQLite cursor
                // already returns null for SQL NULL.
                _result.timestamps = _cursor.getString(_cursorIndexOfTimestamps);
                _result.properties = _cursor.getString(_cursorIndexOfProperties);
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
     * Returns every row whose eventName is in names, in the order the database yields them. A name
     * listed twice still matches each row only once.
     */
    public final List<Event> findByNames(List<String> names) {
        // The placeholder list is built per call: for names ["open", "close"] the SQL becomes ...
        // IN (?,?).
        StringBuilder _stringBuilder = androidx.room.util.StringUtil.newStringBuilder().append("SELECT * FROM events where eventName IN (");
        // names.size() is read here, so a null list throws NullPointerException before any query
        // runs.
        final int _inputSize = names.size();
        androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // There is one argument per list entry, filled at indexes 1 to n in list order. The count
        // must equal the number of placeholders appended above.
        final int _argCount = 0 + _inputSize;
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Example: names ["open", null] binds "open" at 1 and NULL at 2. The NULL entry can never
        // match, since eventName IN (..., NULL) is not true for any row through that entry.
        for (String _item : names) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        __db.assertNotMainThread();
        Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfEventName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "eventName");
            final int _cursorIndexOfCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "count");
            final int _cursorIndexOfFirstUsed = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "first_used");
            final int _cursorIndexOfLastUsed = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "last_used");
            final int _cursorIndexOfTimestamps = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "timestamps");
            final int _cursorIndexOfProperties = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "properties");
            // Sized to the row count, and empty when nothing matches.
            final List<Event> _result = new ArrayList<Event>(_cursor.getCount());
            // The cursor starts before the first row, so moveToNext reads every row including the
            // first, and an empty cursor skips the loop.
            while (_cursor.moveToNext()) {
                final Event _item_1;
                _item_1 = new Event();
                _item_1.eventName = _cursor.getString(_cursorIndexOfEventName);
                if (_cursor.isNull(_cursorIndexOfCount)) {
                    _item_1.count = null;
                } else {
                    _item_1.count = _cursor.getInt(_cursorIndexOfCount);
                }
                if (_cursor.isNull(_cursorIndexOfFirstUsed)) {
                    _item_1.firstUsed = null;
                } else {
                    _item_1.firstUsed = _cursor.getLong(_cursorIndexOfFirstUsed);
                }
                if (_cursor.isNull(_cursorIndexOfLastUsed)) {
                    _item_1.lastUsed = null;
                } else {
                    _item_1.lastUsed = _cursor.getLong(_cursorIndexOfLastUsed);
                }
                _item_1.timestamps = _cursor.getString(_cursorIndexOfTimestamps);
                _item_1.properties = _cursor.getString(_cursorIndexOfProperties);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Writes count, last_used, timestamps and properties for the named event. first_used is never
     * touched here, so it keeps the value set on insert. A name with no row changes nothing.
     */
    public final void update(String eventName, Integer newCount, Long newLastUsed, String newTimestamps, String newProperties) {
        // Checked before the shared statement is acquired, so a main-thread call fails without
        // holding it.
        __db.assertNotMainThread();
        // acquire hands out the adapter's cached compiled statement, and release in finally frees
        // it for the next caller.
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = __updateAdapter.acquire();
        // Indexes 1 to 4 follow the SET order in EventUpdateQuery, and index 5 is the WHERE name.
        // Reordering either side silently writes values into the wrong columns.
        int _argIndex = 1;
        // A null argument writes SQL NULL into the column rather than leaving the column
        // unchanged. Callers must pass the current value of any field they mean to keep.
        if (newCount == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindLong(_argIndex, newCount);
        }
        _argIndex = 2;
        if (newLastUsed == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindLong(_argIndex, newLastUsed);
        }
        _argIndex = 3;
        if (newTimestamps == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, newTimestamps);
        }
        _argIndex = 4;
        if (newProperties == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, newProperties);
        }
        _argIndex = 5;
        if (eventName == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, eventName);
        }
        // The single statement runs in a transaction. If executeUpdateDelete throws,
        // setTransactionSuccessful is skipped and endTransaction rolls the change back.
        __db.beginTransaction();
        try {
            // The returned count of changed rows is discarded, so a name with no row raises no
            // error.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            // Both calls run even when the statement throws.
            __db.endTransaction();
            __updateAdapter.release(_stmt);
        }
    }
}
