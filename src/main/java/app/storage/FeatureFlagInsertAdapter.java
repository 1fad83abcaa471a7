package app.storage;

/**
 * Inserts a full FeatureFlag row. Under OR ABORT, a constraint conflict fails the insert instead
 * of replacing the existing row.
 */
public final class FeatureFlagInsertAdapter extends p1.e_2<FeatureFlag> {
  public FeatureFlagInsertAdapter(p1.t_2 database) {
    super(database);
  }

  @Override
  public final String c() {
    return "INSERT OR ABORT INTO `feature_flags`(`featureFlagId`,`key`,`inTargetGroup`,`experimentType`,`variantId`,`payload`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final void e(final t1.f_2 statement, final FeatureFlag entity) {
    // Indexes 1 to 6 follow the column list in c().
    if (entity.featureFlagId == null) {
      statement.N0(1);
    } else {
      statement.H(1, entity.featureFlagId);
    }
    if (entity.key == null) {
      statement.N0(2);
    } else {
      statement.H(2, entity.key);
    }
    // Uses the same encoding as the update path: true as 1, false as 0, and null kept apart from
    // both.
    final Integer _tmp;
    if (entity.inTargetGroup == null) {
      _tmp = null;
    } else {
      _tmp = entity.inTargetGroup ? 1 : 0;
    }
    if (_tmp == null) {
      statement.N0(3);
    } else {
      statement.p0(3, _tmp);
    }
    if (entity.experimentType == null) {
      statement.N0(4);
    } else {
      statement.H(4, entity.experimentType);
    }
    if (entity.variantId == null) {
      statement.N0(5);
    } else {
      statement.H(5, entity.variantId);
    }
    if (entity.payload == null) {
      statement.N0(6);
    } else {
      statement.H(6, entity.payload);
    }
  }
}
