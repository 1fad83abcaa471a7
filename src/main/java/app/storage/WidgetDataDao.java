package app.storage;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes widget_data rows that WidgetSyncTask groups by clientElementId.
 */
public final class WidgetDataDao implements WidgetDao {
  public final p1.t_2 database;

  public final WidgetDataInsertAdapter insertAdapter;

  public final WidgetDataDeleteAdapter deleteAdapter;

  public WidgetDataDao(final p1.t_2 database) {
    this.database = database;
    this.insertAdapter = new WidgetDataInsertAdapter(database);
    this.deleteAdapter = new WidgetDataDeleteAdapter(database);
  }

  /**
   * The delete runs as one statement with no WHERE clause, so every widget row is removed.
   */
  public void deleteAll() {
    database.b();
    final t1.f_2 _stmt = deleteAdapter.b();
    database.c();
    try {
      _stmt.O();
      database.w();
    } finally {
      database.g();
      deleteAdapter.d(_stmt);
    }
  }

  public List<WidgetData> getAll() {
    // GROUP BY returns a single row per clientElementId, even if several rows share one.
    final String _sql = "SELECT * FROM widget_data GROUP BY clientElementId";
    final p1.v_2 _statement = p1.v_2.c(_sql, 0);
    database.b();
    final Cursor _cursor = r1.b_2.b(database, _statement);
    try {
      final int _cursorIndexOfClientElementId = r1.a_2.a(_cursor, "clientElementId");
      final int _cursorIndexOfWidgetData = r1.a_2.a(_cursor, "widgetData");
      final int _cursorIndexOfLastUpdated = r1.a_2.a(_cursor, "lastUpdated");
      final List<WidgetData> _result = new ArrayList<WidgetData>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final WidgetData _item;
        _item = new WidgetData();
        _item.clientElementId = _cursor.getString(_cursorIndexOfClientElementId);
        _item.widgetData = _cursor.getString(_cursorIndexOfWidgetData);
        // Checked first so a NULL column stays null in the entity instead of being read as a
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
      // The cursor and statement are released even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  public WidgetData findByElementId(final String clientElementId) {
    final String _sql = "SELECT * FROM widget_data where clientElementId = ? LIMIT 1";
    final p1.v_2 _statement = p1.v_2.c(_sql, 1);
    // A null id is bound as SQL NULL. The = comparison never matches NULL, so the result is null.
    if (clientElementId == null) {
      _statement.N0(1);
    } else {
      _statement.H(1, clientElementId);
    }
    database.b();
    final Cursor _cursor = r1.b_2.b(database, _statement);
    try {
      final int _cursorIndexOfClientElementId = r1.a_2.a(_cursor, "clientElementId");
      final int _cursorIndexOfWidgetData = r1.a_2.a(_cursor, "widgetData");
      final int _cursorIndexOfLastUpdated = r1.a_2.a(_cursor, "lastUpdated");
      final WidgetData _result;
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

  public static final class WidgetDataInsertAdapter extends p1.e_2<WidgetData> {
    public WidgetDataInsertAdapter(final p1.t_2 database) {
      super(database);
    }

    @Override
    public String c() {
      // The column order here must match the parameter indexes 1 to 3 bound in e().
      return "INSERT OR ABORT INTO `widget_data`(`clientElementId`,`widgetData`,`lastUpdated`) VALUES (?,?,?)";
    }

    @Override
    public void e(final t1.f_2 statement, final WidgetData entity) {
      // Each null field is bound as SQL NULL rather than as a string or number.
      if (entity.clientElementId == null) {
        statement.N0(1);
      } else {
        statement.H(1, entity.clientElementId);
      }
      if (entity.widgetData == null) {
        statement.N0(2);
      } else {
        statement.H(2, entity.widgetData);
      }
      if (entity.lastUpdated == null) {
        statement.N0(3);
      } else {
        statement.p0(3, entity.lastUpdated);
      }
    }
  }

  public static final class WidgetDataDeleteAdapter extends p1.x_2 {
    public WidgetDataDeleteAdapter(final p1.t_2 database) {
      super(database);
    }

    @Override
    public String c() {
      return "DELETE FROM widget_data";
    }
  }
}
