/*
 * Room migration from schema 3 to 4 that creates storyview, keyed by storyId with a slide index
 * and an update time, and adds a properties text column to events.
 */
package app.campaign.trigger;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Migration3To4 extends Migration {
  public Migration3To4() {
    super(3, 4);
  }

  @Override
  public final void migrate(SupportSQLiteDatabase database) {
    database.execSQL(
        "CREATE TABLE IF NOT EXISTS `storyview` (`storyId` TEXT NOT NULL PRIMARY KEY, `last_viewed_slide_index` INTEGER, `lastUpdated` INTEGER)");
    database.execSQL("ALTER TABLE events ADD COLUMN properties TEXT");
  }
}
