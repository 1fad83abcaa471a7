package app.storage;

/**
 * Inserts a full Event row. Under OR ABORT, any constraint conflict fails the statement rather
 * than replacing a row.
 */
public final class EventInsertAdapter extends p1.e_2<Event> {
  public EventInsertAdapter(p1.t_2 database) {
    super(database);
  }

  @Override
  public final String c() {
    return "INSERT OR ABORT INTO `events`(`eventName`,`count`,`first_used`,`last_used`,`timestamps`,`properties`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final void e(final t1.f_2 statement, final Event entity) {
    // Indexes 1 to 6 follow the column list in c(), so a change to one must be mirrored in the
    // other.
    if (entity.eventName == null) {
      statement.N0(1);
    } else {
      statement.H(1, entity.eventName);
    }
    if (entity.count == null) {
      statement.N0(2);
    } else {
      statement.p0(2, entity.count);
    }
    if (entity.firstUsed == null) {
      statement.N0(3);
    } else {
      statement.p0(3, entity.firstUsed);
    }
    if (entity.lastUsed == null) {
      statement.N0(4);
    } else {
      statement.p0(4, entity.lastUsed);
    }
    if (entity.timestamps == null) {
      statement.N0(5);
    } else {
      statement.H(5, entity.timestamps);
    }
    if (entity.properties == null) {
      statement.N0(6);
    } else {
      statement.H(6, entity.properties);
    }
  }
}
