/*
 * Room migration from schema 1 to 2 that adds a nullable timestamps column to events and creates
 * widget_data keyed by clientElementId; IF NOT EXISTS stops the creation failing when the table
 * already exists.
 */
package app.campaign.trigger;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Migration1To2 extends Migration {
  public Migration1To2() {
    super(1, 2);
  }

  @Override
  public final void migrate(SupportSQLiteDatabase database) {
    database.execSQL("ALTER TABLE events ADD COLUMN timestamps TEXT");
    database.execSQL(
        "CREATE TABLE IF NOT EXISTS `widget_data` (`clientElementId` TEXT NOT NULL, `widgetData` TEXT, `lastUpdated` INTEGER, PRIMARY KEY(`clientElementId`))");
  }
}
