package app.storage;

public final class InitDataInsertAdapter extends p1.e_2<InitData> {
  public InitDataInsertAdapter(p1.t_2 database) {
    super(database);
  }

  @Override
  public final String c() {
    // nullif turns an id of 0 into NULL, so an InitData whose id was never set is not stored with
    // id 0.
    return "INSERT OR ABORT INTO `init_data`(`id`,`initData`,`lastInitTime`,`ttl`) VALUES (nullif(?, 0),?,?,?)";
  }

  @Override
  public final void e(final t1.f_2 statement, final InitData entity) {
    // id is a primitive int and cannot be null, so 0 is the value the nullif above treats as
    // unset.
    statement.p0(1, entity.id);
    if (entity.initData == null) {
      statement.N0(2);
    } else {
      statement.H(2, entity.initData);
    }
    if (entity.lastInitTime == null) {
      statement.N0(3);
    } else {
      statement.p0(3, entity.lastInitTime);
    }
    if (entity.ttl == null) {
      statement.N0(4);
    } else {
      statement.p0(4, entity.ttl);
    }
  }
}
