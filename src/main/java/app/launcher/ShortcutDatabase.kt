/*
 * Stores launcher shortcut rows in the app_shortcuts table of the launcher database. Every query
 * goes through db(), which creates the table once per instance before first use. valuesOf and read
 * map a StoredShortcutRow to columns and back. Lookups by row, by package and shortcut id, or by
 * package all run a SELECT ordered by id.
 */
package app.launcher

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import dralalio.launcher.savesystem.Database

/**
 * The launcher's stored shortcuts (each a StoredShortcutRow), a table of the launcher's database. Rows
 * are found by row id, by app and shortcut id, or by app.
 */
class ShortcutDatabase(private val database: Database) {
    /**
     * Guarded by the synchronized db(), so the CREATE statement runs once per instance even with
     * concurrent callers.
     */
    private var created = false

    /**
     * Each call fetches the writable database from the open helper; only the table creation is
     * skipped after the first call.
     */
    @Synchronized
    private fun db(): SupportSQLiteDatabase {
        val db = database.openHelper.writableDatabase
        if (!created) {
            // IF NOT EXISTS keeps the statement harmless when the table was made by an earlier
            // instance or run.
            db.execSQL(
                "CREATE TABLE IF NOT EXISTS $TABLE (id INTEGER PRIMARY KEY AUTOINCREMENT, container INTEGER NOT NULL, " +
                    "package TEXT, class TEXT, user_serial INTEGER NOT NULL, shortcut_id TEXT, intents TEXT, " +
                    "categories TEXT, label TEXT, icon_pack TEXT, stamp TEXT, flags INTEGER NOT NULL, icon BLOB, " +
                    "icon_size INTEGER NOT NULL, updated INTEGER NOT NULL, type INTEGER NOT NULL, item_id INTEGER NOT NULL, " +
                    "folder_id INTEGER NOT NULL, badge INTEGER NOT NULL, icon_uri TEXT, long_label TEXT, rank INTEGER NOT NULL, " +
                    "rendered_icon BLOB)"
            )
            created = true
        }
        return db
    }

    /**
     * The id column is left out: insert gets it from AUTOINCREMENT, and update keeps it.
     */
    private fun valuesOf(row: StoredShortcutRow) = ContentValues().apply {
        put("container", row.containerKind)
        put("package", row.packageName)
        put("class", row.className)
        put("user_serial", row.userHandleId)
        put("shortcut_id", row.shortcutId)
        put("intents", row.intentUri)
        put("categories", row.categories)
        put("label", row.label)
        put("icon_pack", row.iconPackName)
        put("stamp", row.stamp)
        // Several fields are stored under other column names: tagInstance as flags, userId as
        // item_id, version as folder_id, and timestamp as updated.
        put("flags", row.tagInstance)
        put("icon", row.iconBytes)
        put("icon_size", row.iconSize)
        put("updated", row.timestamp)
        put("type", row.type)
        put("item_id", row.userId)
        put("folder_id", row.version)
        put("badge", row.badgeOverlay)
        put("icon_uri", row.iconUri)
        put("long_label", row.longLabel)
        put("rank", row.rank)
        put("rendered_icon", row.renderedIconBytes)
    }

    /**
     * Reads the columns back into a row in the constructor's order, the reverse of valuesOf.
     */
    private fun read(cursor: Cursor): StoredShortcutRow {
        // Nullable text and blob columns give null for SQL NULL; int() reads NULL as 0.
        fun str(name: String) = cursor.getColumnIndex(name).let { if (cursor.isNull(it)) null else cursor.getString(it) }
        fun int(name: String) = cursor.getInt(cursor.getColumnIndex(name))
        fun blob(name: String) = cursor.getColumnIndex(name).let { if (cursor.isNull(it)) null else cursor.getBlob(it) }
        // user_serial and updated are read as longs, the other numbers as ints.
        val row = StoredShortcutRow(
            int("container"), str("package"), str("class"), cursor.getLong(cursor.getColumnIndex("user_serial")),
            str("shortcut_id"), str("intents"), str("categories"), str("label"), str("icon_pack"), str("stamp"),
            int("flags"), blob("icon"), int("icon_size"), cursor.getLong(cursor.getColumnIndex("updated")), int("type"),
            int("item_id"), int("folder_id"), int("badge"), str("icon_uri"), str("long_label"), int("rank"), 0,
        )
        // Row id and rendered icon are not constructor arguments, so they are set after
        // construction.
        row.rowId = int("id")
        row.renderedIconBytes = blob("rendered_icon")
        return row
    }

    /**
     * The where clause is pasted into the SQL, while values go through the ? arguments.
     */
    private fun query(where: String, args: Array<Any?>): List<StoredShortcutRow> {
        val rows = ArrayList<StoredShortcutRow>()
        // Rows come oldest id first; the cursor is closed by use even when reading throws.
        db().query("SELECT * FROM $TABLE WHERE $where ORDER BY id", args).use { cursor ->
            while (cursor.moveToNext()) rows.add(read(cursor))
        }
        return rows
    }

    /** Stores a new row; its row id is set and returned. */
    fun insert(row: StoredShortcutRow): Int {
        // The returned row id is also written into the row, so a later update of the same row
        // finds it.
        row.rowId = db().insert(TABLE, SQLiteDatabase.CONFLICT_NONE, valuesOf(row)).toInt()
        return row.rowId
    }

    fun update(row: StoredShortcutRow) {
        // Every column but id is rewritten from the row; a row id that matches nothing updates no
        // row.
        db().update(TABLE, SQLiteDatabase.CONFLICT_NONE, valuesOf(row), "id = ?", arrayOf<Any?>(row.rowId))
    }

    fun delete(rowId: Int) {
        db().delete(TABLE, "id = ?", arrayOf<Any?>(rowId))
    }

    /**
     * Row ids are unique, so at most one row matches.
     */
    fun get(rowId: Int): StoredShortcutRow? = query("id = ?", arrayOf(rowId)).firstOrNull()

    /**
     * The always-true condition reuses query for a full scan in id order.
     */
    fun all(): List<StoredShortcutRow> = query("1 = 1", emptyArray())

    fun forPackage(packageName: String, userSerial: Long): List<StoredShortcutRow> =
        query("package = ? AND user_serial = ?", arrayOf(packageName, userSerial))

    /**
     * With several matching rows, the one with the lowest id is returned.
     */
    fun findShortcut(packageName: String, shortcutId: String, userSerial: Long): StoredShortcutRow? =
        query("package = ? AND shortcut_id = ? AND user_serial = ?", arrayOf(packageName, shortcutId, userSerial)).firstOrNull()

    /** The icons of the stored shortcuts. */
    fun iconDao(): IconDao = IconDao()

    inner class IconDao {
        /** The custom or icon-pack icon of a row, else the icon as shown; null when it has none. */
        fun getIcon(rowId: Int): Icon? = get(rowId)?.let { row -> (row.iconBytes ?: row.renderedIconBytes)?.let { Icon(it) } }
    }

    class Icon(val data: ByteArray)

    private companion object {
        const val TABLE = "app_shortcuts"
    }
}
