/*
 * Room migration from schema 6 to 7 that creates feature_flags, keyed by featureFlagId, with
 * columns for the key, an integer inTargetGroup, the experiment type, a variant id and a payload.
 */
package app.campaign.trigger;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Migration6To7 extends Migration {
  public Migration6To7() {
    super(6, 7);
  }

  @Override
  public final void migrate(SupportSQLiteDatabase database) {
    database.execSQL("CREATE TABLE IF NOT EXISTS `feature_flags` (`featureFlagId` TEXT PRIMARY KEY NOT NULL, `key` TEXT, `inTargetGroup` INTEGER, `experimentType` TEXT, `variantId` TEXT, `payload` TEXT)");
  }
}
