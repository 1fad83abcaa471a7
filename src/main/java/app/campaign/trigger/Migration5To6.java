/*
 * Room migration from schema 5 to 6 that creates stored_events, with an auto-increment eventId,
 * the event name, a properties text column and an integer timestamp.
 */
package app.campaign.trigger;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Migration5To6 extends Migration {
  public Migration5To6() {
    super(5, 6);
  }

  @Override
  public final void migrate(SupportSQLiteDatabase database) {
    database.execSQL(
        "CREATE TABLE IF NOT EXISTS `stored_events` (`eventId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `eventName` TEXT, `eventProperties` TEXT, `timestamp` INTEGER)");
  }
}
