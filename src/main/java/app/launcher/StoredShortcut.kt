/*
 * Adapters over StoredShortcutRow for refresh passes. StoredShortcut maps its names onto row
 * fields, StoredFolder exposes a folder row's label and stamp, and fillIcon re-renders a row's
 * icon. Every property reads and writes the wrapped row directly, so changes land in the row, and
 * nothing here saves them.
 */
package app.launcher

/**
 * A stored shortcut row (StoredShortcutRow) as the data rebuild (AppDataReinitializer) refreshes it
 * from its platform shortcut: [id] is the key it is matched by (package, shortcut id and profile
 * serial, as [ShortcutSource.key]), [iconRank] the label shown (the short label, whose sort key is
 * [stamp]), [label] the long label, [state] where the row comes from (0 an app's shortcut).
 */
class StoredShortcut(@JvmField val row: StoredShortcutRow) {
    /**
     * The key is built fresh on every read, so "com.a", "s1" and serial 10 give "com.a/s1#10". A
     * null package or id appears as "null".
     */
    val id: String get() = keyOf(row.packageName, row.shortcutId, row.userHandleId)

    val state: Int get() = row.kind

    val flags: Int get() = row.tagInstance

    var timestamp: Long
        get() = row.timestamp
        set(value) {
            row.timestamp = value
        }

    var iconRank: String?
        get() = row.label
        set(value) {
            row.label = value
        }

    /** The app's own title of a row flagged 0x80, kept beside the label shown. */
    var iconId: String?
        get() = row.extraData as? String
        set(value) {
            // Any value stored there that is not a String reads back as null.
            row.extraData = value
        }

    var label: String?
        get() = row.longLabel
        set(value) {
            row.longLabel = value
        }

    var stamp: String?
        get() = row.stamp
        set(value) {
            row.stamp = value
        }

    /** The stored shortcut rows (Database.entries). */
    class Store(private val shortcuts: ShortcutDatabase) {
        /**
         * Each call wraps every row anew, and the wrappers share the row objects the database
         * returned.
         */
        fun all(): List<StoredShortcut> = shortcuts.all().map { StoredShortcut(it) }
    }

    companion object {
        @JvmStatic
        fun keyOf(packageName: String?, shortcutId: String?, userSerial: Long): String =
            "$packageName/$shortcutId#$userSerial"
    }
}

/** A stored folder (a shortcut row of kind 3) as the label pass re-stamps it: [rank] is its label. */
class StoredFolder(@JvmField val row: StoredShortcutRow) {
    /**
     * A folder without a label gives an empty string.
     */
    val rank: String get() = row.label ?: ""

    var stamp: String?
        get() = row.stamp
        set(value) {
            row.stamp = value
        }

    /** The folder to change (allCategories reads its row fresh from the table). */
    fun copyConfig(): StoredFolder = StoredFolder(row)

    companion object {
        const val KIND = 3
    }
}

/**
 * Renders the icon of a stored shortcut again (into its row): an app's shortcut (kind 0) from its
 * platform shortcut, and keeps its icon when that was not found; other kinds from their own data.
 */
fun ShortcutFactory.fillIcon(entry: StoredShortcut, source: ShortcutSource?) {
    // A kind 0 row whose platform shortcut was not found keeps its current icon. Other kinds go on
    // even with a null source.
    if (entry.row.kind == 0 && source == null) return
    bindIcon(entry.row, source)
}
