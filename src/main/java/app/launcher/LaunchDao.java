/*
 * Writes and reads the LaunchEvent table through DaoQueries. An insert resolves the opened item so
 * its label is stored next to the key, and a range query turns rows back into launch entities.
 */
package app.launcher;

import dralalio.launcher.savesystem.Database;

import java.util.List;

/**
 * The launch log: every open of a list item (LaunchEntity), kept as rows of the LaunchEvent table
 * that the usage reports (UsageDao, TimeHelper) read. A row keeps the item's key, the key as text
 * (the app column the usage summaries group by) and the item's label.
 */
public final class LaunchDao {
    private final Database database;

    public LaunchDao(Database database) {
        this.database = database;
    }

    /** Stores one open as a new row; returns its id. */
    public long insert(LaunchEntity entity) {
        ListItem item = LaunchedItems.find(entity.appKey);
        // When no item is found for the key, the row is still written, with an empty name.
        String name = item == null ? "" : item.name;
        // Values bind in column order; the app column gets the text form of the key, so keyOf can
        // turn it back into a key.
        return DaoQueries.insert(database, "INSERT INTO LaunchEvent (item_id, item_type, app, name, timestamp, duration) "
                        + "VALUES (?, ?, ?, ?, ?, ?)",
                entity.appKey.id, entity.appKey.type, LaunchedItems.keyText(entity.appKey), name,
                entity.startTime, entity.duration);
    }

    /** The opens that started in [from, to], oldest first. */
    public List<LaunchEntity> queryRanges(long from, long to) {
        // Columns map by index: timestamp becomes the start time, then duration and id, and
        // item_id and item_type build the key. Source is not stored, so it reads back as 0.
        return DaoQueries.list(database, c -> new LaunchEntity(c.getLong(3), c.getLong(4), c.getInt(0),
                        new AppKey(c.getInt(1), c.getInt(2)), 0),
                "SELECT id, item_id, item_type, timestamp, duration FROM LaunchEvent "
                        + "WHERE timestamp BETWEEN ? AND ? ORDER BY timestamp", from, to);
    }
}
