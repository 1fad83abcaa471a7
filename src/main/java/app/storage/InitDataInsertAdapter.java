/*
 * Builds the insert for init_data and binds an InitData's id, payload, save time and TTL, with SQL
 * NULL for the null object fields.
 */
package app.storage;

public final class InitDataInsertAdapter extends androidx.room.EntityInsertionAdapter<InitData> {
  public InitDataInsertAdapter(androidx.room.RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    // nullif turns a bound id of 0 into NULL, so a new InitData left at the default id 0 does not
    // insert an explicit 0 id.
    return "INSERT OR ABORT INTO `init_data`(`id`,`initData`,`lastInitTime`,`ttl`) VALUES (nullif(?, 0),?,?,?)";
  }

  @Override
  public final void bind(final androidx.sqlite.db.SupportSQLiteStatement statement, final InitData entity) {
    statement.bindLong(1, entity.id);
    if (entity.initData == null) {
      statement.bindNull(2);
    } else {
      statement.bindString(2, entity.initData);
    }
    if (entity.lastInitTime == null) {
      statement.bindNull(3);
    } else {
      statement.bindLong(3, entity.lastInitTime);
    }
    if (entity.ttl == null) {
      statement.bindNull(4);
    } else {
      statement.bindLong(4, entity.ttl);
    }
  }
}
