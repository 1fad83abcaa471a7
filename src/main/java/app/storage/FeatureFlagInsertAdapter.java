/*
 * Builds the row insert for the feature_flags table and binds a FeatureFlag's six fields to its
 * placeholders in column order, binding SQL NULL for any null field.
 */
package app.storage;

public final class FeatureFlagInsertAdapter extends androidx.room.EntityInsertionAdapter<FeatureFlag> {
  public FeatureFlagInsertAdapter(androidx.room.RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    // INSERT OR ABORT makes a constraint conflict fail the statement rather than replace an
    // existing row.
    return "INSERT OR ABORT INTO `feature_flags`(`featureFlagId`,`key`,`inTargetGroup`,`experimentType`,`variantId`,`payload`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final void bind(final androidx.sqlite.db.SupportSQLiteStatement statement, final FeatureFlag entity) {
    if (entity.featureFlagId == null) {
      statement.bindNull(1);
    } else {
      statement.bindString(1, entity.featureFlagId);
    }
    if (entity.key == null) {
      statement.bindNull(2);
    } else {
      statement.bindString(2, entity.key);
    }
    // SQLite has no boolean type, so inTargetGroup is stored as an integer: true binds 1, false
    // binds 0, and null stays NULL.
    final Integer _tmp;
    if (entity.inTargetGroup == null) {
      _tmp = null;
    } else {
      _tmp = entity.inTargetGroup ? 1 : 0;
    }
    if (_tmp == null) {
      statement.bindNull(3);
    } else {
      statement.bindLong(3, _tmp);
    }
    if (entity.experimentType == null) {
      statement.bindNull(4);
    } else {
      statement.bindString(4, entity.experimentType);
    }
    if (entity.variantId == null) {
      statement.bindNull(5);
    } else {
      statement.bindString(5, entity.variantId);
    }
    if (entity.payload == null) {
      statement.bindNull(6);
    } else {
      statement.bindString(6, entity.payload);
    }
  }
}
