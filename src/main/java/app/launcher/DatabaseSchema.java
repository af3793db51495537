/*
 * Describes the Room schema at version 5: the table names checked on open, the CREATE statements
 * for a new database, and the chain of migrations. Most CREATE statements are constants of the DAO
 * classes, but the CustomIcon table and its two indexes are spelled out here. migrations() gives
 * one step per version from 1 to 5, so an older database is raised one version at a time.
 * validate() returns a RoomOpenHelper result built from a lookup of every name in TABLES.
 */
package app.launcher;

import android.database.Cursor;

import androidx.room.RoomOpenHelper;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * The schema of the launcher's Database: its version, tables and the statements that create them,
 * and the migrations of older databases (the app's migration steps, each run by an ActionHandler).
 */
public final class DatabaseSchema {
    /**
     * Must equal the to-version of the last step in migrations() (4→5).
     */
    public static final int VERSION = 5;

    /** Changes with the tables below; Room stores it and checks it on open. */
    public static final String IDENTITY_HASH = "launcher-schema-5-1";

    /**
     * The names validate() looks up. A table created in CREATE_STATEMENTS but left out here is not
     * checked.
     */
    public static final String[] TABLES = {"AppEntity", "ContextualProfile", "CustomIcon",
            "LaunchEvent", "CacheEntry", "NotificationEvent"};

    /**
     * Run in array order, and each table's statement comes before the indexes that need it. IF NOT
     * EXISTS lets them run where some of these objects already exist.
     */
    public static final String[] CREATE_STATEMENTS = {
            ConfigStore_Impl.CREATE_TABLE,
            ConfigStore_Impl.CREATE_INDEX,
            FeedDao_Impl.CREATE_TABLE,
            FeedDao_Impl.CREATE_INDEX,
            "CREATE TABLE IF NOT EXISTS `CustomIcon` (`item_id` INTEGER NOT NULL, "
                    + "`item_type` INTEGER NOT NULL, `flags` INTEGER NOT NULL, "
                    + "`icon_icon_pack_package_name` TEXT NOT NULL, `icon_resource_name` TEXT, "
                    + "`icon` BLOB, `icon_color` INTEGER NOT NULL, "
                    + "`launcher_icon_pack_package_name` TEXT NOT NULL, "
                    + "`suggestion_index` INTEGER NOT NULL, `version` INTEGER NOT NULL, "
                    + "PRIMARY KEY(`item_id`, `item_type`, `launcher_icon_pack_package_name`, "
                    + "`suggestion_index`))",
            "CREATE INDEX IF NOT EXISTS `index_CustomIcon_item_id_item_type` "
                    + "ON `CustomIcon` (`item_id`, `item_type`)",
            "CREATE INDEX IF NOT EXISTS `index_CustomIcon_launcher_icon_pack_package_name` "
                    + "ON `CustomIcon` (`launcher_icon_pack_package_name`)",
            UsageDao_Impl.CREATE_TABLE,
            UsageDao_Impl.CREATE_INDEX,
            RecordDao_Impl.CREATE_TABLE,
            TimeHelper_Impl.CREATE_TABLE,
    };

    private DatabaseSchema() {
    }

    /** The steps from version 1 on, in order. */
    public static Migration[] migrations() {
        // Each ActionHandler covers one version step, and the steps chain with no gap: a database
        // at version 2 runs 2→3, 3→4 and 4→5 in turn.
        return new Migration[]{
                new ActionHandler(1, 2, AddRankColumnMigration.INSTANCE),
                new ActionHandler(2, 3, DropShortcutIndexMigration.INSTANCE),
                new ActionHandler(3, 4, AlignmentMigration.INSTANCE),
                new ActionHandler(4, 5, CustomIconSchemaMigration.INSTANCE),
        };
    }

    /** Valid when every table of the schema exists. */
    public static RoomOpenHelper.ValidationResult validate(SupportSQLiteDatabase db) {
        // Only the names in sqlite_master are checked, not columns or indexes. The first missing
        // table ends the loop, and its name goes into the message, e.g. "CustomIcon: table
        // missing".
        for (String table : TABLES) {
            Cursor cursor = db.query("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?",
                    new Object[]{table});
            try {
                if (!cursor.moveToFirst()) {
                    return new RoomOpenHelper.ValidationResult(false, table + ": table missing");
                }
            } finally {
                // Closed in finally, so the early return for a missing table still releases the
                // cursor.
                cursor.close();
            }
        }
        // Reached only when every name in TABLES was found.
        return new RoomOpenHelper.ValidationResult(true, null);
    }
}
