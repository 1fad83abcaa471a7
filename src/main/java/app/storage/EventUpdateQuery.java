package app.storage;

/**
 * The placeholder order here fixes the argument indexes used by EventDao2.update.
 */
public final class EventUpdateQuery extends p1.x_2 {
  public EventUpdateQuery(p1.t_2 database) {
    super(database);
  }

  @Override
  public final String c() {
    final String _query = "UPDATE events SET count = ?, last_used = ?, timestamps = ?, properties = ? WHERE eventName = ?";
    return _query;
  }
}
