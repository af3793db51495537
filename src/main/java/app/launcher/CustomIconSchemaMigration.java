/*
 * Runs as a one-argument function on a SupportSQLiteDatabase to create the CustomIcon and
 * ContextualProfile tables and their indexes. The CustomIcon statements and the ContextualProfile
 * table go through StringBuilders.executeAll, then the unique uuid index is executed on its own.
 * Every statement uses IF NOT EXISTS, so running it on a database that already has these objects
 * leaves them as they are.
 */
package app.launcher;

import androidx.sqlite.db.SupportSQLiteDatabase;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class CustomIconSchemaMigration extends Lambda implements Function1 {
   public static final CustomIconSchemaMigration INSTANCE = new CustomIconSchemaMigration();

   public CustomIconSchemaMigration() {
      super(1);
   }

   @Override
   public Object invoke(Object db) {
      // The argument must be a SupportSQLiteDatabase, or the cast throws ClassCastException.
      SupportSQLiteDatabase $this$execute = (SupportSQLiteDatabase) db;
      // The composite primary key allows several rows per item, one for each launcher icon pack
      // and suggestion index.
      StringBuilders.executeAll($this$execute, "\n                        CREATE TABLE IF NOT EXISTS CustomIcon (\n                            'item_id' INTEGER NOT NULL,\n                            'item_type' INTEGER NOT NULL,\n                            'flags' INTEGER NOT NULL,\n                            'icon_icon_pack_package_name' TEXT NOT NULL,\n                            'icon_resource_name' TEXT,\n                            'icon' BLOB,\n                            'icon_color' INTEGER NOT NULL,\n                            'launcher_icon_pack_package_name' TEXT NOT NULL,\n                            'suggestion_index' INTEGER NOT NULL,\n                            'version' INTEGER NOT NULL,\n                            PRIMARY KEY ('item_id', 'item_type', 'launcher_icon_pack_package_name', 'suggestion_index')\n                        )\n                        ", "CREATE INDEX IF NOT EXISTS index_CustomIcon_item_id_item_type ON CustomIcon ('item_id', 'item_type')", "CREATE INDEX IF NOT EXISTS index_CustomIcon_launcher_icon_pack_package_name ON CustomIcon ('launcher_icon_pack_package_name')", "\n                        CREATE TABLE IF NOT EXISTS ContextualProfile (\n                            'feed_type' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\n                            'uuid' TEXT NOT NULL,\n                            'flags' INTEGER NOT NULL,\n                            'creation_time' INTEGER NOT NULL,\n                            'last_trigger_time' INTEGER NOT NULL\n                        )\n                        ");
      // Runs after the batch that creates ContextualProfile, since the index needs that table; it
      // rejects two profiles sharing a uuid.
      $this$execute.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_ContextualProfile_uuid ON ContextualProfile (uuid)");
      // Function1 must return a value, so Unit.INSTANCE stands for no result.
      return Unit.INSTANCE;
   }
}
