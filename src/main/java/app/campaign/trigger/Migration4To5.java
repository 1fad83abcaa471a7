/*
 * Room migration from schema 4 to 5 that adds nullable ttl and lastInitTime integer columns to
 * init_data, the table created by the 2-to-3 step.
 */
package app.campaign.trigger;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Migration4To5 extends Migration {
  public Migration4To5() {
    super(4, 5);
  }

  @Override
  public final void migrate(SupportSQLiteDatabase database) {
    database.execSQL("ALTER TABLE `init_data` ADD COLUMN `ttl` INTEGER");
    database.execSQL("ALTER TABLE `init_data` ADD COLUMN `lastInitTime` INTEGER");
  }
}
