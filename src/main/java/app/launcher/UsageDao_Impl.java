/*
 * Implements every UsageDao query as raw SQL through DaoQueries on the held RoomDatabase.
 * Single-event queries share the SELECT column list with read, which maps a cursor row to a
 * LaunchEvent by position. The other queries map their own columns in lambdas. Every range uses
 * BETWEEN, so start and end are included.
 */
package app.launcher;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.List;

/** UsageDao over the LaunchEvent table, in the shape Room generates. */
public final class UsageDao_Impl extends UsageDao {
    static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS `LaunchEvent` ("
            + "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `item_id` INTEGER NOT NULL, "
            + "`item_type` INTEGER NOT NULL, `app` TEXT NOT NULL, `name` TEXT NOT NULL, "
            + "`timestamp` INTEGER NOT NULL, `duration` INTEGER NOT NULL)";
    /**
     * Every query here filters or orders by timestamp, which this index covers.
     */
    static final String CREATE_INDEX = "CREATE INDEX IF NOT EXISTS `index_LaunchEvent_timestamp` "
            + "ON `LaunchEvent` (`timestamp`)";
    private static final String SELECT = "SELECT id, item_id, item_type, app, name, timestamp, duration "
            + "FROM LaunchEvent";

    private final RoomDatabase __db;

    public UsageDao_Impl(RoomDatabase db) {
        this.__db = db;
    }

    /**
     * The positions follow SELECT, so changing that column list means changing these indices.
     */
    private static LaunchEvent read(Cursor c) {
        return new LaunchEvent(c.getInt(0), c.getInt(1), c.getInt(2), c.getString(3), c.getString(4),
                c.getLong(5), c.getLong(6));
    }

    @Override
    public List<Integer> recentIds(long since, int limit) {
        // Grouping yields each item once, ordered by its latest launch. For example, item 3
        // launched at 100 and 300 and item 5 at 200 give [3, 5]. The limit then counts items, not
        // launches.
        return DaoQueries.ints(__db, "SELECT item_id FROM LaunchEvent WHERE timestamp >= ? "
                + "GROUP BY item_id ORDER BY MAX(timestamp) DESC LIMIT ?", since, limit);
    }

    @Override
    public List<UsageSummary> getUsageSummariesInRange(long start, long end) {
        // One summary per app: its name, its launch count and the summed duration within the
        // range.
        return DaoQueries.list(__db, c -> new UsageSummary(c.getString(0), c.getInt(1), c.getLong(2)),
                "SELECT app, COUNT(*), SUM(duration) FROM LaunchEvent WHERE timestamp BETWEEN ? AND ? "
                        + "GROUP BY app", start, end);
    }

    @Override
    public int countLaunches(long start, long end) {
        Long count = DaoQueries.firstLong(__db,
                "SELECT COUNT(*) FROM LaunchEvent WHERE timestamp BETWEEN ? AND ?", start, end);
        // A null count is returned as 0.
        return count == null ? 0 : count.intValue();
    }

    @Override
    public LaunchEvent firstLaunch(long start, long end) {
        // Ordering before LIMIT 1 picks the earliest launch here; lastLaunch does the same with
        // DESC to pick the latest.
        return DaoQueries.first(__db, UsageDao_Impl::read,
                SELECT + " WHERE timestamp BETWEEN ? AND ? ORDER BY timestamp ASC LIMIT 1", start, end);
    }

    @Override
    public LaunchEvent lastLaunch(long start, long end) {
        return DaoQueries.first(__db, UsageDao_Impl::read,
                SELECT + " WHERE timestamp BETWEEN ? AND ? ORDER BY timestamp DESC LIMIT 1", start, end);
    }

    @Override
    public AppUsageInfo[] lastLaunches(long start, long end) {
        // Groups by app but selects name. SQLite takes the bare name column from the row holding
        // MAX(timestamp), so an app launched under several names reports its latest name.
        List<AppUsageInfo> rows = DaoQueries.list(__db, c -> new AppUsageInfo(c.getString(0), c.getLong(1)),
                "SELECT name, MAX(timestamp) AS last FROM LaunchEvent WHERE timestamp BETWEEN ? AND ? "
                        + "GROUP BY app ORDER BY last DESC", start, end);
        // A zero-length array argument makes toArray allocate one of exactly the list's size.
        return rows.toArray(new AppUsageInfo[0]);
    }
}
