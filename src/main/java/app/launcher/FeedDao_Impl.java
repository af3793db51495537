/*
 * Each method runs one hand-written SQL statement through DaoQueries on the RoomDatabase it was
 * built with.
 */
package app.launcher;

import androidx.room.RoomDatabase;

import java.util.List;

/** FeedDao over the ContextualProfile table, in the shape Room generates. */
public final class FeedDao_Impl extends FeedDao {
    static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS `ContextualProfile` ("
            + "`feed_type` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uuid` TEXT NOT NULL, "
            + "`flags` INTEGER NOT NULL, `creation_time` INTEGER NOT NULL, "
            + "`last_trigger_time` INTEGER NOT NULL)";
    /**
     * With the unique index, inserting a second row that has the same uuid fails.
     */
    static final String CREATE_INDEX = "CREATE UNIQUE INDEX IF NOT EXISTS "
            + "`index_ContextualProfile_uuid` ON `ContextualProfile` (`uuid`)";

    private final RoomDatabase __db;

    public FeedDao_Impl(RoomDatabase db) {
        this.__db = db;
    }

    @Override
    public long insert(FeedItem feed) {
        // nullif turns id 0 into NULL, so SQLite assigns the next row id: FeedItem(0, ...) gets a
        // fresh id, while FeedItem(7, ...) is stored as 7. feed.id fills feed_type and feed.type
        // fills uuid.
        return DaoQueries.insert(__db, "INSERT INTO `ContextualProfile` (`feed_type`,`uuid`,`flags`,"
                        + "`creation_time`,`last_trigger_time`) VALUES (nullif(?, 0),?,?,?,?)",
                feed.id, feed.type, feed.flags, feed.creationTime, feed.lastTriggerTime);
    }

    @Override
    public List<FeedItem> loadAll() {
        // Columns are read by position, so the mapper's indexes 0 to 4 must keep the SELECT order;
        // rows come back oldest first.
        return DaoQueries.list(__db,
                c -> new FeedItem(c.getInt(0), c.getString(1), c.getInt(2), c.getLong(3), c.getLong(4)),
                "SELECT feed_type, uuid, flags, creation_time, last_trigger_time FROM ContextualProfile "
                        + "ORDER BY creation_time");
    }

    @Override
    public int delete(int id) {
        // Returns 0 when no row has the id.
        return DaoQueries.update(__db, "DELETE FROM `ContextualProfile` WHERE `feed_type` = ?", id);
    }
}
