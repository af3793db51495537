/*
 * Adapters that give the icon pack code the names it calls. Each one forwards to AppDao, its
 * transaction, ActionSink or the shortcut database.
 */
package app.launcher

import android.os.UserHandle

/** An app of the lists (the items icon packs and custom icons apply to). */
typealias FolderItem = AppItem

/** The item's package and user. */
val ListItem.change: ChangeItem
    get() = changeItem

/** Runs [block] in one database transaction. */
suspend fun AppDao.withTransaction(block: AppDao.Transaction.() -> Unit) {
    // The block runs with the transaction object passed in by the DAO as its receiver.
    transaction { it.block() }
}

/** The item as the transaction works on it. */
fun AppDao.Transaction.resolve(item: ListItem): ListItem = item

/** Saves the app's row with its new icon. */
fun AppDao.Transaction.updateItemInfo(item: ItemInfo) = save(item)

/**
 * Records that the item (its key's id and type) has no custom icon under the icon pack
 * [iconPackKey]: a row without icon data.
 */
fun ActionSink.markMissing(id: Int, type: Int, iconPackKey: String) {
    enqueue(PushRequest(AppKey(id, type), 1, null, null, iconPackKey, -1, -1))
}

/** The stored shortcut with its icon was changed: it is saved. */
fun AppDao.Transaction.markIconUpdated(shortcut: StoredShortcutRow) = shortcutDatabase().update(shortcut)

/** The stored shortcuts by row id (a shortcut item's key id). */
class DrawableCache {
    // Reads the row from the shortcut database on every call; no cache is kept here.
    fun getCachedIcon(rowId: Int): StoredShortcutRow? = shortcutDatabase().get(rowId)
}
