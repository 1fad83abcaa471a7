/*
 * Implements InitDataDao over Room. get runs an argument-free query for one init_data row and maps
 * it into InitData. clear deletes every row through the statement held by __deleteQuery, inside a
 * transaction. Both methods throw on the main thread, and __insertAdapter is built on the same
 * database.
 */
package app.storage;

import android.database.Cursor;

public final class InitDataDaoImpl implements InitDataDao {
    public final androidx.room.RoomDatabase __db;

    public final InitDataInsertAdapter __insertAdapter;

    public final InitDataClearQuery __deleteQuery;

    public InitDataDaoImpl(androidx.room.RoomDatabase __db) {
        this.__db = __db;
        this.__insertAdapter = new InitDataInsertAdapter(__db);
        this.__deleteQuery = new InitDataClearQuery(__db);
    }

    /**
     * Returns one row, or null when the table is empty. The query has no ordering, so if several
     * rows exist, which one comes back is not fixed. Writers clear the table before inserting to
     * keep it at one row.
     */
    public final InitData get() {
        final String _sql = "SELECT * FROM init_data LIMIT 1";
        // The query takes zero arguments, so the pooled statement needs no binding before it runs.
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotMainThread();
        Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
            // Columns are resolved by name, and a missing one throws IllegalArgumentException
            // before the row is read.
            final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfInitData = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "initData");
            final int _cursorIndexOfLastInitTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastInitTime");
            final int _cursorIndexOfTtl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "ttl");
            final InitData _result;
            if (_cursor.moveToFirst()) {
                _result = new InitData();
                // A NULL id reads as 0.
                _result.id = _cursor.getInt(_cursorIndexOfId);
                _result.initData = _cursor.getString(_cursorIndexOfInitData);
                // lastInitTime and ttl stay null when the column is NULL, so callers can tell an
                // unset time from 0.
                if (_cursor.isNull(_cursorIndexOfLastInitTime)) {
                    _result.lastInitTime = null;
                } else {
                    _result.lastInitTime = _cursor.getLong(_cursorIndexOfLastInitTime);
                }
                if (_cursor.isNull(_cursorIndexOfTtl)) {
                    _result.ttl = null;
                } else {
                    _result.ttl = _cursor.getLong(_cursorIndexOfTtl);
                }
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
     * Deletes every row of init_data. Both calls in finally run even when the statement throws.
     */
    public final void clear() {
        __db.assertNotMainThread();
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = __deleteQuery.acquire();
        // Because the delete runs in a transaction, a statement that throws is rolled back and
        // leaves the table as it was.
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __deleteQuery.release(_stmt);
        }
    }
}
