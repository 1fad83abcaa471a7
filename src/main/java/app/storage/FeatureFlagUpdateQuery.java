package app.storage;

/**
 * `key` is quoted because KEY is an SQLite keyword. The placeholder order fixes the indexes in
 * FeatureFlagDaoImpl.update.
 */
public final class FeatureFlagUpdateQuery extends androidx.room.SharedSQLiteStatement {
  public FeatureFlagUpdateQuery(androidx.room.RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    final String _query = "UPDATE feature_flags SET `key` = ?, inTargetGroup = ?, experimentType = ?, variantId = ?, payload = ? WHERE featureFlagId = ?";
    return _query;
  }
}
