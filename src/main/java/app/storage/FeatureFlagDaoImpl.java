/*
 * Implements FeatureFlagDao over Room. findFlag binds the id into a pooled query, reads at most
 * one row and maps it into a FeatureFlag, turning the integer inTargetGroup column into a Boolean.
 * update binds all six arguments into the statement held by __updateAdapter, stores the Boolean
 * back as 1 or 0, and runs it in a transaction. Both methods throw on the main thread through
 * assertNotMainThread.
 */
package app.storage;

import android.database.Cursor;

/**
 * Reads and updates rows of the feature_flags table.
 */
public final class FeatureFlagDaoImpl implements FeatureFlagDao {
    public final androidx.room.RoomDatabase __db;

    public final FeatureFlagInsertAdapter __insertAdapter;

    public final FeatureFlagUpdateQuery __updateAdapter;

    public FeatureFlagDaoImpl(androidx.room.RoomDatabase __db) {
        this.__db = __db;
        this.__insertAdapter = new FeatureFlagInsertAdapter(__db);
        this.__updateAdapter = new FeatureFlagUpdateQuery(__db);
    }

    /**
     * Returns the first row with this featureFlagId, or null when none exists. The cursor and
     * statement are released on every path.
     */
    public final FeatureFlag findFlag(String featureFlagId) {
        // A null id binds SQL NULL, which equals no row in SQL, so findFlag(null) returns null.
        final String _sql = "SELECT * FROM feature_flags where featureFlagId = ? LIMIT 1";
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (featureFlagId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, featureFlagId);
        }
        __db.assertNotMainThread();
        Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfFeatureFlagId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "featureFlagId");
            // Column indexes are resolved by name before any row is read, and a missing column
            // throws IllegalArgumentException.
            final int _cursorIndexOfKey = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "key");
            final int _cursorIndexOfInTargetGroup = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "inTargetGroup");
            final int _cursorIndexOfExperimentType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "experimentType");
            final int _cursorIndexOfVariantId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "variantId");
            final int _cursorIndexOfPayload = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "payload");
            final FeatureFlag _result;
            // Only an empty result gives null. A row whose columns are all NULL still yields a
            // FeatureFlag with null fields.
            if (_cursor.moveToFirst()) {
                _result = new FeatureFlag();
                _result.featureFlagId = _cursor.getString(_cursorIndexOfFeatureFlagId);
                _result.key = _cursor.getString(_cursorIndexOfKey);
                // The flag is stored as an integer. SQL NULL stays null, 0 reads as false, and any
                // other value reads as true, so a stored 2 also means true.
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfInTargetGroup)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfInTargetGroup);
                }
                _result.inTargetGroup = _tmp == null ? null : _tmp != 0;
                _result.experimentType = _cursor.getString(_cursorIndexOfExperimentType);
                _result.variantId = _cursor.getString(_cursorIndexOfVariantId);
                _result.payload = _cursor.getString(_cursorIndexOfPayload);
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
     * Every column except featureFlagId is overwritten, and featureFlagId only selects the row.
     * Callers must therefore pass the current value for any field they do not mean to change.
     */
    public final void update(String featureFlagId, String key, Boolean inTargetGroup, String experimentType, String variantId, String payload) {
        // Throws on the main thread before the shared statement is acquired.
        __db.assertNotMainThread();
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = __updateAdapter.acquire();
        // Indexes 1 to 5 follow the SET order in FeatureFlagUpdateQuery, and index 6 is the WHERE
        // id.
        int _argIndex = 1;
        if (key == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, key);
        }
        _argIndex = 2;
        // Null is kept apart from false here, so passing null writes SQL NULL, and findFlag reads
        // that back as null rather than false.
        final Integer _tmp;
        if (inTargetGroup == null) {
            _tmp = null;
        } else {
            // true is written as 1 and false as 0, matching how findFlag reads the value back.
            _tmp = inTargetGroup ? 1 : 0;
        }
        if (_tmp == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindLong(_argIndex, _tmp);
        }
        _argIndex = 3;
        if (experimentType == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, experimentType);
        }
        _argIndex = 4;
        if (variantId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, variantId);
        }
        _argIndex = 5;
        if (payload == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, payload);
        }
        _argIndex = 6;
        if (featureFlagId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, featureFlagId);
        }
        // If the statement throws, setTransactionSuccessful is skipped and endTransaction rolls
        // back; release then frees the cached statement.
        __db.beginTransaction();
        try {
            // An id with no row updates nothing and raises nothing, because the count of changed
            // rows is discarded.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __updateAdapter.release(_stmt);
        }
    }
}
