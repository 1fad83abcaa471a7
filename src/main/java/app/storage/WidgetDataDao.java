/*
 * Data access for the widget_data table through a RoomDatabase. Reads run a query, map each cursor
 * row into a WidgetData, and close the cursor and release the query in finally. deleteAll runs a
 * shared delete statement inside a transaction. Inserts use the public insertAdapter, and callers
 * such as WidgetSyncTask wrap it in their own transaction. The query and delete methods each
 * assert that they are not on the main thread before they touch the database.
 */
package app.storage;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public final class WidgetDataDao implements WidgetDao {
  /**
   * The adapters are built on this same database, and WidgetSyncTask uses it directly to open the
   * insert transaction.
   */
  public final androidx.room.RoomDatabase database;

  public final WidgetDataInsertAdapter insertAdapter;

  public final WidgetDataDeleteAdapter deleteAdapter;

  public WidgetDataDao(final androidx.room.RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new WidgetDataInsertAdapter(database);
    this.deleteAdapter = new WidgetDataDeleteAdapter(database);
  }

  public void deleteAll() {
    database.assertNotMainThread();
    // The statement comes from the shared adapter and is released in finally after the transaction
    // ends, so later calls can reuse it.
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = deleteAdapter.acquire();
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteAdapter.release(_stmt);
    }
  }

  public List<WidgetData> getAll() {
    // GROUP BY clientElementId returns at most one row per element id.
    final String _sql = "SELECT * FROM widget_data GROUP BY clientElementId";
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotMainThread();
    final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfClientElementId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "clientElementId");
      final int _cursorIndexOfWidgetData = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "widgetData");
      final int _cursorIndexOfLastUpdated = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdated");
      // The list is sized to the row count; an empty table gives an empty list, not null.
      final List<WidgetData> _result = new ArrayList<WidgetData>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final WidgetData _item;
        _item = new WidgetData();
        _item.clientElementId = _cursor.getString(_cursorIndexOfClientElementId);
        _item.widgetData = _cursor.getString(_cursorIndexOfWidgetData);
        // isNull is checked first so that a NULL column stays null instead of being read as a
        // number.
        if (_cursor.isNull(_cursorIndexOfLastUpdated)) {
          _item.lastUpdated = null;
        } else {
          _item.lastUpdated = _cursor.getLong(_cursorIndexOfLastUpdated);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public WidgetData findByElementId(final String clientElementId) {
    final String _sql = "SELECT * FROM widget_data where clientElementId = ? LIMIT 1";
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 1);
    // A null id binds NULL, and because = NULL matches no row in SQL, that call returns null.
    if (clientElementId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, clientElementId);
    }
    database.assertNotMainThread();
    final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfClientElementId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "clientElementId");
      final int _cursorIndexOfWidgetData = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "widgetData");
      final int _cursorIndexOfLastUpdated = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdated");
      final WidgetData _result;
      // LIMIT 1 with moveToFirst reads at most one row; null is returned when no row matches.
      if (_cursor.moveToFirst()) {
        _result = new WidgetData();
        _result.clientElementId = _cursor.getString(_cursorIndexOfClientElementId);
        _result.widgetData = _cursor.getString(_cursorIndexOfWidgetData);
        if (_cursor.isNull(_cursorIndexOfLastUpdated)) {
          _result.lastUpdated = null;
        } else {
          _result.lastUpdated = _cursor.getLong(_cursorIndexOfLastUpdated);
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

  public static final class WidgetDataInsertAdapter extends androidx.room.EntityInsertionAdapter<WidgetData> {
    public WidgetDataInsertAdapter(final androidx.room.RoomDatabase database) {
      super(database);
    }

    @Override
    public String createQuery() {
      // OR ABORT makes a constraint violation throw, so a caller's transaction never reaches
      // setTransactionSuccessful.
      return "INSERT OR ABORT INTO `widget_data`(`clientElementId`,`widgetData`,`lastUpdated`) VALUES (?,?,?)";
    }

    @Override
    public void bind(final androidx.sqlite.db.SupportSQLiteStatement statement, final WidgetData entity) {
      if (entity.clientElementId == null) {
        statement.bindNull(1);
      } else {
        statement.bindString(1, entity.clientElementId);
      }
      if (entity.widgetData == null) {
        statement.bindNull(2);
      } else {
        statement.bindString(2, entity.widgetData);
      }
      if (entity.lastUpdated == null) {
        statement.bindNull(3);
      } else {
        statement.bindLong(3, entity.lastUpdated);
      }
    }
  }

  public static final class WidgetDataDeleteAdapter extends androidx.room.SharedSQLiteStatement {
    public WidgetDataDeleteAdapter(final androidx.room.RoomDatabase database) {
      super(database);
    }

    @Override
    public String createQuery() {
      // No WHERE clause, so every row is removed.
      return "DELETE FROM widget_data";
    }
  }
}
