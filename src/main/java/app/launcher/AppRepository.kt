/*
 * Keeps a lazily built map from AppKey to AppItem for every launchable activity of every user
 * profile, plus a separate table of app rows by id. items() builds the map once, after merging the
 * stored rows into the table, so each activity's row is refreshed from its earlier state. Package
 * callbacks, profile broadcasts and AppDao row changes all end in applyChanges. applyChanges
 * compares old and fresh items by key, updates the map and calls the listeners. The map is guarded
 * by this object's lock, and the row table by its own lock.
 */
package app.launcher

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.LauncherActivityInfo
import android.content.pm.LauncherApps
import android.os.Handler
import android.os.Looper
import android.os.UserHandle
import android.os.UserManager
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import dralalio.launcher.savesystem.Database
import dralalio.launcher.util.EntityException
import java.text.Normalizer
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The installed launchable apps of every user profile (the owner's and a work profile), as
 * AppItems. It follows package changes through LauncherApps and profile changes through their
 * broadcasts, and tells its listeners which apps were added, updated and removed. The apps' stored
 * rows (the user's label, position, rank) are read from the database when the apps are first
 * loaded, and rows written later through AppDao (a rename) update their apps.
 */
class AppRepository(private val context: Context) : KoinComponent {

    /** Told about app changes, on the main thread. */
    interface Listener {
        fun onAppsChanged(added: List<LauncherItem>, updated: List<LauncherItem>, removed: List<LauncherItem>)
    }

    private val screen: HomeScreen by inject()
    private val launcherApps = context.getSystemService(Context.LAUNCHER_APPS_SERVICE) as LauncherApps
    private val userManager = context.getSystemService(Context.USER_SERVICE) as UserManager
    private val handler = Handler(Looper.getMainLooper())
    private val listeners = CopyOnWriteArrayList<Listener>()
    private val database: Database by inject()
    private val appDao: AppDao by inject()

    /** Stored rows changed (written through AppDao, off the main thread): their apps are rebuilt. */
    private val rowObserver = object : AppDao.Observer {
        override fun onItemsChanged(saved: List<ItemInfo>, removed: List<AppKey>, refreshed: List<AppKey>) {
            val savedRows = ArrayList(saved)
            val removedKeys = ArrayList(removed)
            val refreshedKeys = ArrayList(refreshed)
            // AppDao calls observers on the thread that wrote and passes its own lists. Copies are
            // taken here, so the main-thread post sees the lists as they were at this moment.
            handler.post { applyRows(savedRows, removedKeys, refreshedKeys) }
        }
    }

    /** Apps by their key; filled on first use. */
    private var byKey: LinkedHashMap<AppKey, AppItem>? = null

    /**
     * Registered with the main-thread handler, so these callbacks run on the main thread. Each
     * event, including suspend and unavailable, reloads only the named packages for that user.
     */
    private val packageCallback = object : LauncherApps.Callback() {
        override fun onPackageRemoved(packageName: String, user: UserHandle) = reloadPackages(arrayOf(packageName), user)
        override fun onPackageAdded(packageName: String, user: UserHandle) = reloadPackages(arrayOf(packageName), user)
        override fun onPackageChanged(packageName: String, user: UserHandle) = reloadPackages(arrayOf(packageName), user)
        override fun onPackagesAvailable(packageNames: Array<String>, user: UserHandle, replacing: Boolean) =
            reloadPackages(packageNames, user)
        override fun onPackagesUnavailable(packageNames: Array<String>, user: UserHandle, replacing: Boolean) =
            reloadPackages(packageNames, user)
        override fun onPackagesSuspended(packageNames: Array<String>, user: UserHandle) = reloadPackages(packageNames, user)
        override fun onPackagesUnsuspended(packageNames: Array<String>, user: UserHandle) = reloadPackages(packageNames, user)
    }

    /** A profile turned on or off, was added or removed: every app of it may have changed. */
    private val profileReceiver = object : BroadcastReceiver() {
        // Any profile change reloads every profile, because the set of profiles itself may have
        // changed.
        override fun onReceive(context: Context, intent: Intent) = reloadAll()
    }

    init {
        // Registration happens at construction, so listening starts before any list asks for apps.
        launcherApps.registerCallback(packageCallback, handler)
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_MANAGED_PROFILE_ADDED)
            addAction(Intent.ACTION_MANAGED_PROFILE_REMOVED)
            addAction(Intent.ACTION_MANAGED_PROFILE_AVAILABLE)
            addAction(Intent.ACTION_MANAGED_PROFILE_UNAVAILABLE)
            addAction(Intent.ACTION_MANAGED_PROFILE_UNLOCKED)
        }
        context.registerReceiver(profileReceiver, filter)
        appDao.addObserver(rowObserver)
    }

    fun addListener(listener: Listener) {
        // The contains check keeps a listener from being called twice for one change.
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    /** Stored items that are no apps (a renamed shortcut) were built again: the lists show them anew. */
    fun notifyUpdated(items: List<LauncherItem>) {
        // The items go out as updated, with nothing added or removed, on the caller's thread.
        for (listener in listeners) listener.onAppsChanged(emptyList(), items, emptyList())
    }

    /** Every installed app, in no particular order. */
    val apps: List<AppItem>
        get() = ArrayList(items().values)

    /** The apps of the app list: all apps but the hidden ones, by label (smart sort: by use within a letter). */
    fun allAppsHeaderFactory(): List<ListItem> {
        val hidden = screen.preferences.blacklist().items.toSet()
        // The blacklist becomes a set for quick membership checks. The comparator is built from a
        // Koin lookup on every call.
        return items().values.filter { it !in hidden }.sortedWith(ListItem.comparatorFor(get()))
    }

    fun findItem(key: AppKey): AppItem? = items()[key]

    fun findItem(packageName: String, user: UserHandle): List<AppItem> =
        items().values.filter { it.activity.packageName() == packageName && it.activity.user == user }

    @Synchronized
    private fun items(): LinkedHashMap<AppKey, AppItem> {
        // Built once per instance: after the first call every caller gets the same map, and the
        // synchronized lock keeps two threads from building it twice.
        byKey?.let { return it }
        // The stored rows must be in the row table before createItem runs, so that each new item
        // starts from its saved state.
        loadStoredRows()
        val map = LinkedHashMap<AppKey, AppItem>()
        for (user in userManager.userProfiles) {
            for (info in activities(null, user)) {
                val item = createItem(info) ?: continue
                // A later activity with the same key replaces an earlier one in the map.
                map[item.key] = item
            }
        }
        byKey = map
        return map
    }

    private fun activities(packageName: String?, user: UserHandle): List<LauncherActivityInfo> =
        try {
            // A null package asks for every launchable activity of the user.
            launcherApps.getActivityList(packageName, user)
        } catch (e: SecurityException) {
            // The profile went away meanwhile.
            emptyList()
        }

    /** Loads the packages of the user again and reports the difference. */
    fun reloadPackages(packageNames: Array<String>, user: UserHandle) {
        val map = items()
        val packages = packageNames.toSet()
        // Old items are matched by package and user, so each profile's copy of a package reloads
        // separately.
        val old = map.values.filter { it.changeItem.packageName in packages && it.activity.user == user }
        // A removed package yields no activities, so fresh is empty and every old item of that
        // package is reported as removed.
        val fresh = packageNames.flatMap { activities(it, user) }.mapNotNull { createItem(it) }
        applyChanges(map, old, fresh)
    }

    /** Loads every profile again and reports the difference. */
    fun reloadAll() {
        val map = items()
        val old = map.values.toList()
        val fresh = userManager.userProfiles.flatMap { activities(null, it) }.mapNotNull { createItem(it) }
        applyChanges(map, old, fresh)
    }

    private fun applyChanges(map: LinkedHashMap<AppKey, AppItem>, old: List<AppItem>, fresh: List<AppItem>) {
        val oldKeys = old.associateBy { it.key }
        val freshKeys = fresh.associateBy { it.key }
        // Example: old A, B and fresh B2, C, where B2 shares B's key, give added C, updated B2 and
        // removed A. Every fresh item whose key already existed counts as updated, whether or not
        // it changed.
        val added = fresh.filter { it.key !in oldKeys }
        val updated = fresh.filter { it.key in oldKeys }
        val removed = old.filter { it.key !in freshKeys }
        // Uses the same lock as items(), so the map isn't edited while items() is building it.
        synchronized(this) {
            removed.forEach { map.remove(it.key) }
            fresh.forEach { map[it.key] = it }
        }
        // Listeners are skipped only when all three lists are empty. They run on the calling
        // thread, outside the lock.
        if (added.isEmpty() && updated.isEmpty() && removed.isEmpty()) return
        for (listener in listeners) {
            listener.onAppsChanged(added, updated, removed)
        }
    }

    /** Rows of the installed apps by id: label, flags, categories and the rendered icon. */
    private val rows = HashMap<Int, ItemInfo>()

    /** The stored rows become the rows the apps are first built from (their kept state carries over). */
    private fun loadStoredRows() {
        // A store that throws leaves the table as it is, so the apps are built from the loader
        // alone.
        val stored = try {
            database.configStore().all()
        } catch (e: RuntimeException) {
            // An unreadable store leaves the apps with their own labels.
            emptyList()
        }
        synchronized(rows) {
            // putIfAbsent lets rows already built in this process win over the stored ones.
            for (row in stored) rows.putIfAbsent(row.id, row)
        }
    }

    /**
     * Rebuilds the apps whose rows were saved, and loads again the apps whose rows were deleted
     * (without their stored state) or changed in the store.
     */
    private fun applyRows(saved: List<ItemInfo>, removed: List<AppKey>, refreshed: List<AppKey>) {
        val map = items()
        val old = ArrayList<AppItem>()
        val fresh = ArrayList<AppItem>()
        for (row in saved) {
            // A row of an app that is not installed (any more) has no app to rebuild.
            val current = map[AppKey(row.id, 0)] ?: continue
            synchronized(rows) {
                // A saved row without icon bytes keeps the icon of the row it replaces, so the
                // rebuilt item still has one.
                if (row.iconBytes == null) row.iconBytes = rows[row.id]?.iconBytes
                rows[row.id] = row
            }
            old += current
            // The item is built from the saved row itself, and applyChanges reports it as updated.
            fresh += AppItem(screen, row)
        }
        if (fresh.isNotEmpty()) applyChanges(map, old, fresh)
        for (key in removed + refreshed) {
            // Only app keys (type 0) matter here. Other types, and apps that aren't in the map,
            // are passed over.
            if (key.type != 0) continue
            val current = map[key] ?: continue
            // A removed key reads nothing. A refreshed key rereads its row, and a failed read
            // gives null, which leaves the table unchanged for that key.
            val stored = if (key in removed) null else try {
                database.configStore().getEntryById(key.id)
            } catch (e: RuntimeException) {
                null
            }
            synchronized(rows) {
                // Dropping a removed row means the reload below builds the app with no earlier row
                // to start from.
                if (stored != null) rows[key.id] = stored else if (key in removed) rows.remove(key.id)
            }
            // Reloads the app's whole package for that user, through createItem and the row table
            // just updated.
            reloadPackages(arrayOf(current.changeItem.packageName), current.activity.user)
        }
    }

    /**
     * Fetched from Koin on the first createItem call, not at construction.
     */
    private val loader: AppInfoLoader by lazy { get() }

    /**
     * Builds the app's row (label, icon, flags) and its item, refreshing the row loaded before for
     * the same activity (its kept state carries over); null when it has no label or icon.
     */
    private fun createItem(info: LauncherActivityInfo): AppItem? {
        val serial = userManager.getSerialNumberForUser(info.user)
        val id = stableId(info, serial)
        val previous = synchronized(rows) { rows[id] }
        val row = try {
            loader.refreshItem(info, previous, previous == null)
        } catch (e: EntityException) {
            // An EntityException from the loader skips this activity: it gets no item and no row.
            return null
        }
        // The id is set after loading, so the row always carries the stable id, whatever the
        // loader gave it.
        row.id = id
        synchronized(rows) { rows[id] = row }
        // Stored, so that the rebuilds of the stored rows (AppDataReinitializer: a new icon pack
        // or shape) reach this app.
        database.configStore().save(row)
        return AppItem(screen, row)
    }

    /** The rendered icon of the app with the id, or null. */
    fun getBytes(id: Int): ByteArray? = synchronized(rows) { rows[id]?.iconBytes }

    companion object {
        /** An id that stays the same for the activity and profile across loads, within 24 bits. */
        fun stableId(info: LauncherActivityInfo, serial: Long): Int {
            // The mask keeps the low 23 bits, so the id is never negative and fits AppKey's 24-bit
            // field. A string hash of 0x12345678 gives 0x345678 (3430008), and a hash of -1 gives
            // 8388607. Zero becomes 1, so a built id is never 0.
            val id = (info.componentName.flattenToString() + "#" + serial).hashCode() and 0x7FFFFF
            return if (id == 0) 1 else id
        }

        /** Label in lower case without accents, so the list sorts as people read it. */
        fun sortKeyOf(label: String): String =
            Normalizer.normalize(label.trim(), Normalizer.Form.NFD)
                .replace(Regex("\\p{Mn}+"), "")
                .lowercase(Locale.getDefault())
    }
}
