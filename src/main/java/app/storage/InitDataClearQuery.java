/*
 * Shared statement that deletes every init_data row, so a following insert leaves just the new
 * row.
 */
package app.storage;

public final class InitDataClearQuery extends androidx.room.SharedSQLiteStatement {
  public InitDataClearQuery(androidx.room.RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    final String _query = "DELETE FROM init_data";
    return _query;
  }
}
