package app.storage;

import android.database.Cursor;

/**
 * Reads and updates rows of the feature_flags table.
 */
public final class FeatureFlagDao2 implements StoryViewDao {
    public final p1.t_2 __db;

    public final FeatureFlagInsertAdapter __insertAdapter;

    public final FeatureFlagUpdateQuery __updateAdapter;

    public FeatureFlagDao2(p1.t_2 __db) {
        this.__db = __db;
        this.__insertAdapter = new FeatureFlagInsertAdapter(__db);
        this.__updateAdapter = new FeatureFlagUpdateQuery(__db);
    }

    /**
     * Returns the first row with this featureFlagId, or null when none exists. The cursor and
     * statement are released on every path.
     */
    public final FeatureFlag findFlag(String featureFlagId) {
        final String _sql = "SELECT * FROM feature_flags where featureFlagId = ? LIMIT 1";
        final p1.v_2 _statement = p1.v_2.c(_sql, 1);
        int _argIndex = 1;
        if (featureFlagId == null) {
            _statement.N0(_argIndex);
        } else {
            _statement.H(_argIndex, featureFlagId);
        }
        __db.b();
        Cursor _cursor = r1.b_2.b(__db, _statement);
        try {
            final int _cursorIndexOfFeatureFlagId = r1.a_2.a(_cursor, "featureFlagId");
            final int _cursorIndexOfKey = r1.a_2.a(_cursor, "key");
            final int _cursorIndexOfInTargetGroup = r1.a_2.a(_cursor, "inTargetGroup");
            final int _cursorIndexOfExperimentType = r1.a_2.a(_cursor, "experimentType");
            final int _cursorIndexOfVariantId = r1.a_2.a(_cursor, "variantId");
            final int _cursorIndexOfPayload = r1.a_2.a(_cursor, "payload");
            final FeatureFlag _result;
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
        __db.b();
        final t1.f_2 _stmt = __updateAdapter.b();
        // Indexes 1 to 5 follow the SET order in FeatureFlagUpdateQuery, and index 6 is the WHERE
        // id.
        int _argIndex = 1;
        if (key == null) {
            _stmt.N0(_argIndex);
        } else {
            _stmt.H(_argIndex, key);
        }
        _argIndex = 2;
        final Integer _tmp;
        if (inTargetGroup == null) {
            _tmp = null;
        } else {
            // true is written as 1 and false as 0, matching how findFlag reads the value back.
            _tmp = inTargetGroup ? 1 : 0;
        }
        if (_tmp == null) {
            _stmt.N0(_argIndex);
        } else {
            _stmt.p0(_argIndex, _tmp);
        }
        _argIndex = 3;
        if (experimentType == null) {
            _stmt.N0(_argIndex);
        } else {
            _stmt.H(_argIndex, experimentType);
        }
        _argIndex = 4;
        if (variantId == null) {
            _stmt.N0(_argIndex);
        } else {
            _stmt.H(_argIndex, variantId);
        }
        _argIndex = 5;
        if (payload == null) {
            _stmt.N0(_argIndex);
        } else {
            _stmt.H(_argIndex, payload);
        }
        _argIndex = 6;
        if (featureFlagId == null) {
            _stmt.N0(_argIndex);
        } else {
            _stmt.H(_argIndex, featureFlagId);
        }
        __db.c();
        try {
            _stmt.O();
            __db.w();
        } finally {
            __db.g();
            __updateAdapter.d(_stmt);
        }
    }
}
