/*
 * Answers both TimeHelper queries with raw SQL run through DaoQueries on the held RoomDatabase.
 * One query sums launch durations, the other maps notification rows into NotificationEvent
 * objects. Both ranges use BETWEEN, so start and end are included.
 */
package app.launcher;

import androidx.room.RoomDatabase;

import java.util.List;

/** TimeHelper over the LaunchEvent and NotificationEvent tables, in the shape Room generates. */
public final class TimeHelper_Impl extends TimeHelper {
    /**
     * The column names here must match those the queries below select, in the same spelling.
     */
    static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS `NotificationEvent` ("
            + "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `package_name` TEXT NOT NULL, "
            + "`user_serial` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, "
            + "`duration` INTEGER NOT NULL)";

    private final RoomDatabase __db;

    public TimeHelper_Impl(RoomDatabase db) {
        this.__db = db;
    }

    @Override
    public long usageTime(long start, long end) {
        Long total = DaoQueries.firstLong(__db,
                "SELECT SUM(duration) FROM LaunchEvent WHERE timestamp BETWEEN ? AND ?", start, end);
        // A null total, as SQL's SUM gives for a range with no launches, is returned as 0.
        return total == null ? 0L : total;
    }

    @Override
    public List<NotificationEvent> queryNotifications(long start, long end) {
        // Cursor columns are read by position, so the constructor arguments must follow the order
        // of the SELECT list.
        return DaoQueries.list(__db,
                c -> new NotificationEvent(c.getInt(0), c.getString(1), c.getLong(2), c.getLong(3), c.getLong(4)),
                "SELECT id, package_name, user_serial, timestamp, duration FROM NotificationEvent "
                        + "WHERE timestamp BETWEEN ? AND ? ORDER BY timestamp", start, end);
    }
}
