/*
 * Reads and writes rows of the attributes table through a Room database, pairing each stored name
 * with a string value kept in the attribute_value column. Reads compile a pooled query, bind each
 * argument as a string or NULL, map the cursor rows into Attribute objects, and close the cursor
 * and release the query in a finally block. Writes run inside a database transaction. Updates go
 * through one shared compiled UPDATE statement, and inserts go through a Room insertion adapter
 * that binds an Attribute's two fields.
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


public final class AttributeDaoImpl implements AttributeDao {

    public final RoomDatabase database;
    public final AttributeInsertAdapter insertAdapter;
    public final AttributeUpdateAdapter updateAdapter;

    public AttributeDaoImpl(RoomDatabase database) {
        this.database = database;
        // Both adapters are built once here and reused by every later call, so their statements
        // are not rebuilt per call.
        insertAdapter = new AttributeInsertAdapter(database);
        updateAdapter = new AttributeUpdateAdapter(database);
    }

    public final List<Attribute> getAttributes(List<String> attrNames) {
        // The IN list is built at run time because its placeholder count depends on the list size;
        // for three names the SQL ends in IN (?,?,?).
        StringBuilder _stringBuilder = androidx.room.util.StringUtil.newStringBuilder().append("SELECT * FROM attributes where attributeName IN (");
        final int _inputSize = attrNames.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        // Takes a pooled query sized to the placeholder count; the release call in the finally
        // block hands it back.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        // SQLite parameters are 1-based, so the first name binds at index 1 and the third at index
        // 3.
        int _argIndex = 1;
        for (String _item : attrNames) {
            // A null name binds NULL, which an IN test never matches, so it adds no rows.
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
            final int _cursorIndexOfAttributeName = CursorUtil.getColumnIndexOrThrow(_cursor, "attributeName");
            // The value field is stored under the column attribute_value, not under its field
            // name; if that column is missing, this call throws.
            final int _cursorIndexOfAttributeValue = CursorUtil.getColumnIndexOrThrow(_cursor, "attribute_value");
            final List<Attribute> _result = new ArrayList<Attribute>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Attribute _item_1;
                _item_1 = new Attribute();
                _item_1.attributeName = _cursor.getString(_cursorIndexOfAttributeName);
                _item_1.attributeValue = _cursor.getString(_cursorIndexOfAttributeValue);
                _result.add(_item_1);
            }
            // Duplicate names in the input still yield each matching row once, since IN only tests
            // membership; no ORDER BY is given, so row order is left to SQLite.
            return _result;
        } finally {
            // The cursor is closed and the query released even when reading a column throws.
            _cursor.close();
            _statement.release();
        }
    }

    public final Attribute getAttribute(String attrName) {
        // LIMIT 1 reads at most one row, even if several rows share the name.
        final String _sql = "SELECT * FROM attributes where attributeName = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (attrName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, attrName);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfAttributeName = CursorUtil.getColumnIndexOrThrow(_cursor, "attributeName");
            final int _cursorIndexOfAttributeValue = CursorUtil.getColumnIndexOrThrow(_cursor, "attribute_value");
            final Attribute _result;
            // moveToFirst is false on an empty result, so the method returns null instead of
            // throwing.
            if (_cursor.moveToFirst()) {
                final Attribute _tmpResult;
                _tmpResult = new Attribute();
                _tmpResult.attributeName = _cursor.getString(_cursorIndexOfAttributeName);
                _tmpResult.attributeValue = _cursor.getString(_cursorIndexOfAttributeValue);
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
     * Changes the value of an existing row only. When no row has the name, the UPDATE touches zero
     * rows, nothing is inserted, and the affected count is discarded.
     */
    public final void updateAttribute(String attrName, String attrValue) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = updateAdapter.acquire();
        int _argIndex = 1;
        // Binding order follows the SQL: the new value fills the SET placeholder at index 1, and
        // the name fills the WHERE placeholder at index 2.
        if (attrValue == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, attrValue);
        }
        _argIndex = 2;
        if (attrName == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, attrName);
        }
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // Returns the shared statement so the next update can reuse it; this runs after
            // endTransaction, also when the update throws.
            updateAdapter.release(_stmt);
        }
    }

    /**
     * Inserts all given rows in one transaction. If any insert throws, setTransactionSuccessful is
     * skipped and endTransaction rolls back the whole batch.
     */
    public final void insertAttributes(Attribute... attributes) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertAdapter.insert(attributes);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public static final class AttributeInsertAdapter extends EntityInsertionAdapter<Attribute> {
        public AttributeInsertAdapter(RoomDatabase database) {
            super(database);
        }

        @Override
        public final String createQuery() {
            // OR ABORT makes a constraint conflict throw instead of replacing or skipping the row.
            return "INSERT OR ABORT INTO `attributes`(`attributeName`,`attribute_value`) VALUES (?,?)";
        }

        @Override
        public final void bind(SupportSQLiteStatement statement, Attribute value) {
            // Bind positions match the column list in createQuery: the name at 1 and the value at
            // 2.
            if (value.attributeName == null) {
                statement.bindNull(1);
            } else {
                statement.bindString(1, value.attributeName);
            }
            if (value.attributeValue == null) {
                statement.bindNull(2);
            } else {
                statement.bindString(2, value.attributeValue);
            }
        }
    }

    /**
     * One compiled UPDATE shared across calls through acquire and release.
     */
    public static final class AttributeUpdateAdapter extends SharedSQLiteStatement {
        public AttributeUpdateAdapter(RoomDatabase database) {
            super(database);
        }

        @Override
        public final String createQuery() {
            return "UPDATE attributes SET attribute_value = ? WHERE attributeName = ?";
        }
    }
}
