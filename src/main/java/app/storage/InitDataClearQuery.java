package app.storage;

/**
 * Removes all cached init rows, since there is no WHERE clause.
 */
public final class InitDataClearQuery extends p1.x_2 {
  public InitDataClearQuery(p1.t_2 database) {
    super(database);
  }

  @Override
  public final String c() {
    final String _query = "DELETE FROM init_data";
    return _query;
  }
}
