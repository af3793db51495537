/*
 * Implements RecordDao by passing fixed SQL and its arguments to DaoQueries against the database
 * given at construction. CREATE_TABLE holds the schema, and the insert statement lists its columns
 * in the same order as the arguments that follow it.
 */
package app.launcher;

import androidx.room.RoomDatabase;

/** RecordDao over the CacheEntry table, in the shape Room generates. */
public final class RecordDao_Impl extends RecordDao {
    static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS `CacheEntry` ("
            + "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `source` INTEGER NOT NULL, "
            + "`data` TEXT NOT NULL, `position` INTEGER NOT NULL, `creation_date` INTEGER NOT NULL, "
            + "`time_zone` TEXT)";

    private final RoomDatabase __db;

    public RecordDao_Impl(RoomDatabase db) {
        this.__db = db;
    }

    @Override
    public void prepare(int source) {
        DaoQueries.update(__db, "DELETE FROM CacheEntry WHERE source = ?", source);
    }

    @Override
    public long insert(CacheEntry entry) {
        // nullif(?, 0) turns an id of 0 into NULL, so AUTOINCREMENT picks a new id; any other id
        // is written as given.
        return DaoQueries.insert(__db, "INSERT INTO `CacheEntry` (`id`,`source`,`data`,`position`,"
                        + "`creation_date`,`time_zone`) VALUES (nullif(?, 0),?,?,?,?,?)",
                entry.id, entry.source, entry.data, entry.position, entry.creationDate, entry.timeZone);
    }
}
