/*
 * Stores app entries in the AppEntity SQLite table through DaoQueries, reading rows into ItemInfo
 * and writing them back. read maps a row in COLUMNS order to an ItemInfo, and values gives INSERT
 * its arguments in the same order, so COLUMNS, CREATE_TABLE, read, values and INSERT must change
 * together. Most lookups go by package name and user serial, optionally with the class name; those
 * three together are unique. save writes one entry by insert-or-replace, updateEntries and
 * insertAll wrap many saves in one transaction, and insertEntry adds a bare row that takes column
 * defaults.
 */
package app.launcher;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * ConfigStore over the AppEntity table, written in the shape Room generates for a DAO: the key is
 * the package name, the name the activity class and the time the user serial.
 */
public final class ConfigStore_Impl extends ConfigStore {
    /**
     * Indexes 0 to 24 in read and the positions in values follow this order.
     */
    static final String COLUMNS = "`id`,`package_name`,`class_name`,`user_serial`,`sort_key`,`rank`,"
            + "`version_code`,`install_time`,`last_updated`,`load_time`,`extra_data`,`badge`,"
            + "`category_flags`,`flags`,`label`,`label_normalized`,`custom_label`,"
            + "`custom_label_normalized`,`data_size`,`cache_size`,`icon`,`icon_color`,`icon_density`,"
            + "`icon_uri`,`icon_hash`";
    /**
     * The defaults let insertEntry fill only five columns; the label columns default to the empty
     * string.
     */
    static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS `AppEntity` ("
            + "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `package_name` TEXT NOT NULL, "
            + "`class_name` TEXT NOT NULL, `user_serial` INTEGER NOT NULL, "
            + "`sort_key` INTEGER NOT NULL DEFAULT 0, `rank` INTEGER NOT NULL DEFAULT 0, "
            + "`version_code` INTEGER NOT NULL DEFAULT 0, `install_time` INTEGER NOT NULL DEFAULT 0, "
            + "`last_updated` INTEGER NOT NULL DEFAULT 0, `load_time` INTEGER NOT NULL DEFAULT 0, "
            + "`extra_data` INTEGER NOT NULL DEFAULT 0, `badge` INTEGER NOT NULL DEFAULT 0, "
            + "`category_flags` INTEGER NOT NULL DEFAULT 0, `flags` INTEGER NOT NULL DEFAULT 0, "
            + "`label` TEXT NOT NULL DEFAULT '', `label_normalized` TEXT NOT NULL DEFAULT '', "
            + "`custom_label` TEXT, `custom_label_normalized` TEXT, "
            + "`data_size` INTEGER NOT NULL DEFAULT 0, `cache_size` INTEGER NOT NULL DEFAULT 0, "
            + "`icon` BLOB, `icon_color` INTEGER NOT NULL DEFAULT 0, "
            + "`icon_density` INTEGER NOT NULL DEFAULT 0, `icon_uri` TEXT, "
            + "`icon_hash` INTEGER NOT NULL DEFAULT 0)";
    /**
     * With this unique index, INSERT OR REPLACE of an existing package, class and user under
     * another id deletes the old row and inserts the new one.
     */
    static final String CREATE_INDEX = "CREATE UNIQUE INDEX IF NOT EXISTS "
            + "`index_AppEntity_package_name_class_name_user_serial` ON `AppEntity` "
            + "(`package_name`, `class_name`, `user_serial`)";

    private static final String SELECT = "SELECT " + COLUMNS + " FROM AppEntity";
    /**
     * nullif turns an id of 0 into NULL, which makes SQLite assign the next AUTOINCREMENT id. The
     * 25 placeholders match the 25 columns.
     */
    private static final String INSERT = "INSERT OR REPLACE INTO `AppEntity` (" + COLUMNS
            + ") VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

    private final RoomDatabase __db;

    public ConfigStore_Impl(RoomDatabase db) {
        this.__db = db;
    }

    /**
     * Nullable text columns go through DaoQueries.string and the icon blob is checked with isNull;
     * NOT NULL columns are read directly.
     */
    static ItemInfo read(Cursor c) {
        ItemInfo info = new ItemInfo(c.getInt(0), c.getString(1), c.getString(2), c.getLong(3),
                c.getInt(4), c.getInt(5), c.getLong(6), c.getLong(7), c.getLong(8), c.getLong(9),
                c.getInt(10), c.getInt(11), c.getLong(12), c.getInt(13));
        info.label = c.getString(14);
        info.normalizedLabel = c.getString(15);
        info.title = DaoQueries.string(c, 16);
        info.subtitle = DaoQueries.string(c, 17);
        info.dataSize = c.getLong(18);
        info.cacheSize = c.getLong(19);
        info.iconBytes = c.isNull(20) ? null : c.getBlob(20);
        info.color = c.getInt(21);
        info.density = c.getInt(22);
        info.iconUri = DaoQueries.string(c, 23);
        info.iconHash = c.getInt(24);
        return info;
    }

    /**
     * A null label or normalized label is written as the empty string to satisfy NOT NULL. Title,
     * subtitle, icon bytes and icon URI stay nullable.
     */
    private static Object[] values(ItemInfo i) {
        return new Object[]{i.id, i.packageName, i.className, i.userSerial, i.sortKey, i.rank,
                i.versionCode, i.installTime, i.lastUpdated, i.loadTime, i.extraData, i.badge,
                i.categoryFlags, i.flags, i.label == null ? "" : i.label,
                i.normalizedLabel == null ? "" : i.normalizedLabel, i.title, i.subtitle, i.dataSize,
                i.cacheSize, i.iconBytes, i.color, i.density, i.iconUri, i.iconHash};
    }

    private static Integer[] boxed(List<Integer> ids) {
        return ids.toArray(new Integer[0]);
    }

    @Override
    public Integer findIdByKey(String key, long time) {
        // Without ORDER BY, LIMIT 1 returns whichever matching row SQLite meets first when a
        // package has several activities.
        Long id = DaoQueries.firstLong(__db,
                "SELECT id FROM AppEntity WHERE package_name = ? AND user_serial = ? LIMIT 1", key, time);
        return id == null ? null : id.intValue();
    }

    @Override
    public int[] getIdsForKey(String key, long time) {
        List<Integer> ids = DaoQueries.ints(__db,
                "SELECT id FROM AppEntity WHERE package_name = ? AND user_serial = ?", key, time);
        // Unboxes the ids into a primitive array in the same order.
        int[] result = new int[ids.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ids.get(i);
        }
        return result;
    }

    @Override
    public void deleteIds(List<Integer> ids) {
        // An empty list skips the query, as there is nothing to delete.
        if (ids.isEmpty()) {
            return;
        }
        DaoQueries.update(__db, "DELETE FROM AppEntity WHERE id IN ("
                + DaoQueries.placeholders(ids.size()) + ")", (Object[]) boxed(ids));
    }

    @Override
    public List<Integer> listIdsAfter(long time, int limit) {
        // Only strictly later installs, newest first, at most limit ids.
        return DaoQueries.ints(__db,
                "SELECT id FROM AppEntity WHERE install_time > ? ORDER BY install_time DESC LIMIT ?",
                time, limit);
    }

    @Override
    public ItemInfo findEntry(String key, String name, long time) {
        return DaoQueries.first(__db, ConfigStore_Impl::read,
                SELECT + " WHERE package_name = ? AND class_name = ? AND user_serial = ? LIMIT 1",
                key, name, time);
    }

    @Override
    public void updateEntries(List<ItemInfo> entries) {
        // Room's guard against running this blocking transaction inside a suspending one.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            for (ItemInfo entry : entries) {
                save(entry);
            }
            // Only reached when every save returned, so a throwing save makes endTransaction roll
            // all of them back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<Integer> listIdsForIndex(int index) {
        // Rows whose sort_key equals index, in id order.
        return DaoQueries.ints(__db, "SELECT id FROM AppEntity WHERE sort_key = ? ORDER BY id", index);
    }

    @Override
    public long getEntryTimestamp(ItemInfo info) {
        Long time = DaoQueries.firstLong(__db, "SELECT load_time FROM AppEntity WHERE id = ?", info.id);
        // A missing row gives 0.
        return time == null ? 0L : time;
    }

    @Override
    public void insertEntry(EntryRecord e) {
        // OR IGNORE leaves untouched an existing row with the same id, or with the same package,
        // class and user. The other columns take their table defaults.
        DaoQueries.insert(__db, "INSERT OR IGNORE INTO `AppEntity` (`id`,`package_name`,`class_name`,"
                        + "`user_serial`,`label`) VALUES (nullif(?, 0),?,?,?,?)",
                e.id, e.packageName, e.className, e.userSerial, e.label == null ? "" : e.label);
    }

    @Override
    public List<Integer> listIdsBefore(long time) {
        // Strictly earlier installs only, in id order.
        return DaoQueries.ints(__db, "SELECT id FROM AppEntity WHERE install_time < ? ORDER BY id", time);
    }

    @Override
    public ItemInfo[] getAllEntries() {
        // Loads every full row, icon blobs included, into memory.
        return all().toArray(new ItemInfo[0]);
    }

    @Override
    public ItemInfo getEntryById(int id) {
        return DaoQueries.first(__db, ConfigStore_Impl::read, SELECT + " WHERE id = ?", id);
    }

    @Override
    public List<ItemInfo> listEntriesForKey(String key, long time) {
        return DaoQueries.list(__db, ConfigStore_Impl::read,
                SELECT + " WHERE package_name = ? AND user_serial = ? ORDER BY id", key, time);
    }

    @Override
    public Integer findIdByEntry(String key, String name, long time) {
        Long id = DaoQueries.firstLong(__db, "SELECT id FROM AppEntity WHERE package_name = ? "
                + "AND class_name = ? AND user_serial = ? LIMIT 1", key, name, time);
        return id == null ? null : id.intValue();
    }

    @Override
    public int countForKey(String key) {
        // Gives 0 when firstLong gives null.
        Long count = DaoQueries.firstLong(__db, "SELECT COUNT(*) FROM AppEntity WHERE package_name = ?", key);
        return count == null ? 0 : count.intValue();
    }

    @Override
    public int countKeys(List<String> keys) {
        // An empty key list returns 0 without a query.
        if (keys.isEmpty()) {
            return 0;
        }
        Long count = DaoQueries.firstLong(__db, "SELECT COUNT(*) FROM AppEntity WHERE package_name IN ("
                + DaoQueries.placeholders(keys.size()) + ")", keys.toArray());
        return count == null ? 0 : count.intValue();
    }

    @Override
    public void clear() {
        // Removes every row. AUTOINCREMENT ids keep counting from the largest ever used, so later
        // rows don't reuse them.
        DaoQueries.update(__db, "DELETE FROM AppEntity");
    }

    @Override
    public TypeEntry[] getAllTypes() {
        // Reads only the id and category flags of each row.
        return DaoQueries.list(__db, c -> new TypeEntry(c.getInt(0), c.getLong(1)),
                "SELECT id, category_flags FROM AppEntity ORDER BY id").toArray(new TypeEntry[0]);
    }

    @Override
    public List<ItemInfo> listEntriesSince(long time) {
        // Includes installs at exactly time, unlike listIdsAfter.
        return DaoQueries.list(__db, ConfigStore_Impl::read,
                SELECT + " WHERE install_time >= ? ORDER BY install_time DESC", time);
    }

    @Override
    public byte[] getBlobById(int id) {
        return DaoQueries.firstBlob(__db, "SELECT icon FROM AppEntity WHERE id = ?", id);
    }

    @Override
    public byte[] getBlob(String key, String name, long time) {
        // A null name matches the package's rows of that user whatever their activity.
        if (name == null) {
            // Among several rows, the lowest id wins.
            return DaoQueries.firstBlob(__db, "SELECT icon FROM AppEntity WHERE package_name = ? "
                    + "AND user_serial = ? ORDER BY id LIMIT 1", key, time);
        }
        return DaoQueries.firstBlob(__db, "SELECT icon FROM AppEntity WHERE package_name = ? "
                + "AND class_name = ? AND user_serial = ? LIMIT 1", key, name, time);
    }

    @Override
    public Integer getLatestId() {
        // An empty table gives no id, returned as null.
        Long id = DaoQueries.firstLong(__db, "SELECT MAX(id) FROM AppEntity");
        return id == null ? null : id.intValue();
    }

    @Override
    public EntryRecord[] getAllRecords() {
        // Reads only five columns, the same ones insertEntry writes.
        return DaoQueries.list(__db,
                c -> new EntryRecord(c.getInt(0), c.getString(1), c.getString(2), c.getLong(3), c.getString(4)),
                "SELECT id, package_name, class_name, user_serial, label FROM AppEntity ORDER BY id")
                .toArray(new EntryRecord[0]);
    }

    @Override
    public List<ItemInfo> all() {
        return DaoQueries.list(__db, ConfigStore_Impl::read, SELECT + " ORDER BY id");
    }

    @Override
    public List<ItemInfo> listEntriesForUser(long time) {
        // All rows of one user serial across packages, in id order.
        return DaoQueries.list(__db, ConfigStore_Impl::read,
                SELECT + " WHERE user_serial = ? ORDER BY id", time);
    }

    @Override
    public int save(ItemInfo info) {
        // A new row of an app already stored takes over that row's id, so the app keeps its id.
        if (info.id == 0) {
            // The lookup runs only for new entries. An entry that already has an id is written
            // under it, and REPLACE then removes any other row holding the same package, class and
            // user.
            Integer existing = findIdByEntry(info.packageName, info.className, info.userSerial);
            if (existing != null) {
                info.id = existing;
            }
        }
        // The value DaoQueries.insert returns becomes the entry's id, for new and replaced rows
        // alike.
        int id = (int) DaoQueries.insert(__db, INSERT, values(info));
        // Writing it back lets the caller's ItemInfo carry the stored id.
        info.id = id;
        return id;
    }

    @Override
    public void insertAll(List<ItemInfo> entries) {
        // Same as updateEntries: all entries are saved in one transaction.
        updateEntries(entries);
    }
}
