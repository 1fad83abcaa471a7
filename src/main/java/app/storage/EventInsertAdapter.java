/*
 * Builds the row insert for the events table and binds an Event's six fields to its placeholders
 * in the column order of the SQL text; EventRecordTask uses it through the DAO's insert adapter
 * the first time a name is seen.
 */
package app.storage;

public final class EventInsertAdapter extends androidx.room.EntityInsertionAdapter<Event> {
  public EventInsertAdapter(androidx.room.RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    return "INSERT OR ABORT INTO `events`(`eventName`,`count`,`first_used`,`last_used`,`timestamps`,`properties`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final void bind(final androidx.sqlite.db.SupportSQLiteStatement statement, final Event entity) {
    // Placeholder indexes are 1-based and follow the column list, so a null field is bound as SQL
    // NULL rather than skipped, which keeps the later indexes aligned.
    if (entity.eventName == null) {
      statement.bindNull(1);
    } else {
      statement.bindString(1, entity.eventName);
    }
    if (entity.count == null) {
      statement.bindNull(2);
    } else {
      statement.bindLong(2, entity.count);
    }
    if (entity.firstUsed == null) {
      statement.bindNull(3);
    } else {
      statement.bindLong(3, entity.firstUsed);
    }
    if (entity.lastUsed == null) {
      statement.bindNull(4);
    } else {
      statement.bindLong(4, entity.lastUsed);
    }
    if (entity.timestamps == null) {
      statement.bindNull(5);
    } else {
      statement.bindString(5, entity.timestamps);
    }
    if (entity.properties == null) {
      statement.bindNull(6);
    } else {
      statement.bindString(6, entity.properties);
    }
  }
}
