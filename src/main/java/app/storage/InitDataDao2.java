package app.storage;

import android.database.Cursor;

public final class InitDataDao2 implements InitDataDao {
    public final p1.t_2 __db;

    public final InitDataInsertAdapter __insertAdapter;

    public final InitDataClearQuery __deleteQuery;

    public InitDataDao2(p1.t_2 __db) {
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
        final p1.v_2 _statement = p1.v_2.c(_sql, 0);
        __db.b();
        Cursor _cursor = r1.b_2.b(__db, _statement);
        try {
            final int _cursorIndexOfId = r1.a_2.a(_cursor, "id");
            final int _cursorIndexOfInitData = r1.a_2.a(_cursor, "initData");
            final int _cursorIndexOfLastInitTime = r1.a_2.a(_cursor, "lastInitTime");
            final int _cursorIndexOfTtl = r1.a_2.a(_cursor, "ttl");
            final InitData _result;
            if (_cursor.moveToFirst()) {
                _result = new InitData();
                // A NULL id reads as 0.
                _result.id = _cursor.getInt(_cursorIndexOfId);
                _result.initData = _cursor.getString(_cursorIndexOfInitData);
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
        __db.b();
        final t1.f_2 _stmt = __deleteQuery.b();
        __db.c();
        try {
            _stmt.O();
            __db.w();
        } finally {
            __db.g();
            __deleteQuery.d(_stmt);
        }
    }
}
