package app.storage;

/**
 * `key` is quoted because KEY is an SQLite keyword. The placeholder order fixes the indexes in
 * FeatureFlagDao2.update.
 */
public final class FeatureFlagUpdateQuery extends p1.x_2 {
  public FeatureFlagUpdateQuery(p1.t_2 database) {
    super(database);
  }

  @Override
  public final String c() {
    final String _query = "UPDATE feature_flags SET `key` = ?, inTargetGroup = ?, experimentType = ?, variantId = ?, payload = ? WHERE featureFlagId = ?";
    return _query;
  }
}
