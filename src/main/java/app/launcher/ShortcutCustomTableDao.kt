/*
 * Gives sessions that read, delete and update rows of the stored shortcut table. It also maps the
 * flag field of a row as quantity and names its flag bits.
 */
package app.launcher

import org.koin.java.KoinJavaComponent

/** The table of stored shortcuts, written row by row in a session. */
class ShortcutCustomTableDao(private val store: ShortcutDatabase) {
    inner class Session<T> {
        /** The stored item of the target (read from its row), or the target when its row is gone. */
        fun provideSharedValue(target: ShortcutTarget): Any {
            // Unlike ShortcutCache.lookup, a missing row returns the given target, not null.
            val row = store.get(target.key.id) ?: return target
            return ShortcutTarget(KoinJavaComponent.get(IconLoader::class.java), row)
        }

        fun delete(key: AppKey) = store.delete(key.id)

        fun update(record: AuditRecord) = store.update(record)
    }
}

/** A stored shortcut row as the flag update names it. */
typealias AuditRecord = StoredShortcutRow

/** The stored flags of the row. */
var StoredShortcutRow.quantity: Int
    get() = tagInstance
    set(value) {
        // quantity and tagInstance are the same value, which ShortcutDatabase stores in the flags
        // column.
        tagInstance = value
    }

/** The flag bits of stored shortcuts. */
class ShortcutFlags {
    companion object {
        /**
         * The bits combine: an icon-pack icon on a pinned shortcut is 2 or 4, that is 6.
         */
        const val ICON_PACK = 2
        const val PINNED = 4
        const val DISABLED = 8
        const val SAVED = 0x200
    }
}
