/*
 * Turns batches of changes into database writes and tells observers about them afterwards. fetch
 * gives a task a fresh Collector on the IO dispatcher, and apply then writes the collected app
 * rows, app deletions and shortcut rows in one transaction. transaction instead hands a block a
 * Transaction whose writes go straight to the stores and are also recorded in its own Collector.
 * Either way, observers are called only after the write returns, on the IO thread that ran it.
 */
package app.launcher

import dralalio.launcher.savesystem.Database
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.CopyOnWriteArrayList
import org.koin.java.KoinJavaComponent

/**
 * Writes the launcher's stored items: a task reads the database and collects its changes, which
 * are then written in one transaction ([fetch]); a block can also write directly inside a
 * transaction ([transaction]). After each write the observers learn which items changed, so the
 * lists built from the stored rows can reload them.
 */
class AppDao(private val database: Database) {

    /** Learns about the stored items each write changed. */
    interface Observer {
        fun onItemsChanged(saved: List<ItemInfo>, removed: List<AppKey>, refreshed: List<AppKey>)
    }

    /** Takes a new shortcut row to store, inside a write; returns what the write made of it (its item). */
    fun interface Sink {
        fun accept(row: StoredShortcutRow): Any?
    }

    /** A write to the stored shortcuts ([execute]): stores a new shortcut row and gives its item. */
    interface Scope {
        fun add(shortcut: StoredShortcutRow): ShortcutTarget
    }

    /**
     * Copy-on-write, so an observer may add or remove observers while it is being notified.
     * addIfAbsent keeps one registration per observer, so each observer hears a write once.
     */
    private val observers = CopyOnWriteArrayList<Observer>()

    fun addObserver(observer: Observer) {
        observers.addIfAbsent(observer)
    }

    fun removeObserver(observer: Observer) {
        observers.remove(observer)
    }

    /**
     * The changes a task collects while it reads the database: rows to save, rows to delete and
     * keys of items whose stored data changed elsewhere and need a reload.
     */
    class Collector {
        @JvmField val items = ArrayList<ItemInfo>()
        @JvmField val removals = ArrayList<ItemRemoval>()
        @JvmField val keys = ArrayList<AppKey>()
        /** Stored shortcuts whose rows changed (a new icon). */
        @JvmField val shortcuts = ArrayList<StoredShortcutRow>()

        fun add(item: ItemInfo) = putItem(item)

        fun putItem(item: ItemInfo) {
            items += item
        }

        fun addChange(removal: ItemRemoval) {
            removals += removal
        }

        fun putShortcut(row: StoredShortcutRow) {
            shortcuts += row
        }

        fun addKey(key: AppKey) {
            keys += key
        }

        /** Queues a change of an app row: ItemChange.REMOVE deletes it, other kinds reload it. */
        fun enqueue(change: ItemChange) {
            // Only the id is kept and the type is always 0 (an app). A REMOVE becomes a deletion;
            // any other kind becomes only a reload key, which apply reports but never writes.
            if (change.kind == ItemChange.REMOVE) removals += ItemRemoval(change.id, 0)
            else keys += AppKey(change.id, 0)
        }

        /**
         * apply and notifyObservers both return early on an empty collector, so an empty task
         * opens no transaction and observers hear nothing.
         */
        fun isEmpty() = items.isEmpty() && removals.isEmpty() && keys.isEmpty() && shortcuts.isEmpty()
    }

    /** Writes inside [transaction]. */
    inner class Transaction internal constructor(internal val changes: Collector) {
        /** Saves an app row; a new row gets its id here. */
        fun save(item: ItemInfo) {
            // This store write happens inside the surrounding runInTransaction, because
            // transaction runs the block there. Recording the item lets the observers see it
            // afterwards.
            database.configStore().save(item)
            changes.items += item
        }

        /** Saves a stored shortcut row. */
        fun saveEntry(entry: StoredShortcut) {
            database.shortcutDao().update(entry.row)
            changes.shortcuts += entry.row
        }

        /** Saves a stored folder row. */
        fun update(folder: StoredFolder) {
            database.shortcutDao().update(folder.row)
            changes.shortcuts += folder.row
        }

        /**
         * The list items of the type (their key's type) drop the icons they loaded, once the
         * transaction is written, so that they load them again.
         */
        fun removeTypeFlag(type: Int) {
            // The type is only recorded here; transaction drops the icons after runInTransaction
            // returns. The set counts each type once, however often it is added.
            iconTypes += type
        }

        internal val iconTypes = HashSet<Int>()
    }

    /** The installed app with the id (as the app list holds it); a hidden app only when [includeHidden]. */
    fun getApp(id: Int, includeHidden: Boolean): AppItem? {
        val app = KoinJavaComponent.get<AppRepository>(AppRepository::class.java).findItem(AppKey(id, 0)) ?: return null
        val hidden = KoinJavaComponent.get<AppPreferences>(AppPreferences::class.java).prefs().hiddenApps
        // A hidden app comes back only when includeHidden is true; otherwise hidden apps and apps
        // that aren't installed both give null.
        return if (includeHidden || app !in hidden) app else null
    }

    /** The same as [getApp], under the name the item loaders use. */
    fun loadItem(id: Int, includeHidden: Boolean): ListItem? = getApp(id, includeHidden)

    /** The key of the app used last, from the usage statistics; null before any use. */
    fun analytics(): AppKey? = database.usageStats().recentIds(0L, 1).firstOrNull()?.let { AppKey(it, 0) }

    /** The stored folders (shortcut rows of kind 3). */
    fun allCategories(): List<StoredFolder> =
        database.shortcutDao().all().filter { it.kind == StoredFolder.KIND }.map { StoredFolder(it) }

    /** Drops the loaded icons of the registered list items of those types (ItemRegistry). */
    private fun dropIcons(types: Set<Int>) {
        if (types.isEmpty()) return
        val registry = KoinJavaComponent.get<ItemRegistry>(ItemRegistry::class.java)
        for (ref in registry.items) {
            // Entries whose referent is gone, or isn't a ListItem, are skipped.
            val item = ref.get() as? ListItem ?: continue
            if (item.key.type in types) {
                item.cachedIcon = null
                // A matching item leaves the registry once its icon is cleared, so a later drop of
                // the same type won't reach it unless it registers again.
                registry.items.remove(ref)
            }
        }
    }

    /**
     * Runs [produce] off the main thread with a fresh collector, writes what it collected in one
     * transaction, tells the observers and returns what [produce] returned.
     */
    suspend fun <T> fetch(produce: (Collector) -> T): T = withContext(Dispatchers.IO) {
        // Runs on the IO dispatcher. If produce throws, apply is never reached, so nothing
        // collected is written and observers hear nothing.
        val collector = Collector()
        val output = produce(collector)
        apply(collector)
        output
    }

    /** Like [fetch], for a block that only collects changes. */
    suspend fun edit(block: (Collector) -> Unit) = fetch(block)

    /** Runs [block] inside one database transaction, off the main thread, then tells the observers. */
    suspend fun <T> transaction(block: (Transaction) -> T): T = withContext(Dispatchers.IO) {
        val tx = Transaction(Collector())
        // dropIcons and notifyObservers come after the transaction, so a block that throws reaches
        // neither of them.
        val result = database.runInTransaction<T> { block(tx) }
        dropIcons(tx.iconTypes)
        notifyObservers(tx.changes)
        result
    }

    /** Saves, deletes and reports the changes of a collector; apps (type 0) are the stored rows. */
    fun apply(changes: Collector) {
        if (changes.isEmpty()) return
        database.runInTransaction {
            val store = database.configStore()
            for (item in changes.items) store.save(item)
            // Only app removals (type 0) are deleted here; removals of other types reach observers
            // but no store. Example: enqueueing a REMOVE for id 7 leads to deleteIds([7]), and
            // observers get that key in removed.
            val appIds = changes.removals.filter { it.type == 0 }.map { it.id }
            if (appIds.isNotEmpty()) store.deleteIds(appIds)
            if (changes.shortcuts.isNotEmpty()) {
                val shortcutStore = database.shortcutDao()
                for (row in changes.shortcuts) shortcutStore.update(row)
            }
        }
        // Observers hear the change only after runInTransaction has returned, so a write that
        // throws reports nothing.
        notifyObservers(changes)
    }

    private fun notifyObservers(changes: Collector) {
        if (changes.isEmpty()) return
        // Removals reach observers as keys through ItemRemoval.key(). Items and keys are passed as
        // the collector's own lists, not as copies.
        val removed = changes.removals.map { it.key() }
        for (observer in observers) observer.onItemsChanged(changes.items, removed, changes.keys)
    }
}
