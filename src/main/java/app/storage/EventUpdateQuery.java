package app.storage;

/**
 * The placeholder order here fixes the argument indexes used by EventDaoImpl.update.
 */
public final class EventUpdateQuery extends androidx.room.SharedSQLiteStatement {
  public EventUpdateQuery(androidx.room.RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    final String _query = "UPDATE events SET count = ?, last_used = ?, timestamps = ?, properties = ? WHERE eventName = ?";
    return _query;
  }
}
