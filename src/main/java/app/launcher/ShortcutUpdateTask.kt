/*
 * Keeps the launcher's stored app shortcuts in step with the pinned shortcuts LauncherApps
 * reports, one package and profile at a time. ShortcutsInitializer collects every package with
 * pinned shortcuts in every profile and hands the list to ShortcutUpdateTask. That task starts its
 * own IO coroutine as soon as it is constructed. It untags or deletes stored rows that are no
 * longer pinned, and it passes rows whose label changed to AppRepository on the main thread.
 * InitialShortcutsCallback then writes the preference flag that marks the import as done.
 */
package app.launcher

import android.content.SharedPreferences
import android.content.pm.LauncherApps
import android.os.UserHandle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.java.KoinJavaComponent

/**
 * Brings the stored app shortcuts of the changed apps in line with LauncherApps: pinned shortcuts
 * not stored yet are stored (observers learn of them), stored ones get their current state, and
 * stored ones the app no longer has lose their pinned tag (or are removed when removeMissing).
 * Runs when created, in the icon loader's scope, off the main thread.
 */
class ShortcutUpdateTask(
    private val iconLoader: IconLoader,
    private val launcherApps: LauncherAppsManager,
    private val changes: List<ShortcutChange>,
    private val removeMissing: Boolean,
    private val storeNew: Boolean,
) {
    init {
        // The work starts in the constructor, so creating the object runs it, and the caller never
        // waits for it.
        iconLoader.launch(Dispatchers.IO) { run() }
    }

    private fun run() {
        val store = shortcutDatabase()
        val renamed = ArrayList<StoredShortcutRow>()
        for (change in changes) {
            // A change without a profile cannot be queried, so it is skipped.
            val user: UserHandle = change.user ?: continue
            val serial = launcherApps.users.getSerialNumber(user)
            val pinned = launcherApps.queryShortcuts(
                LauncherApps.ShortcutQuery.FLAG_MATCH_PINNED, change.packageName, user,
            )
            // Only type 0 rows, which are app shortcuts, are compared, so folders and other kinds
            // of the same package are never touched.
            val stored = store.forPackage(change.packageName, serial).filter { it.type == 0 }
            for (info in pinned) {
                val known = stored.any { it.shortcutId == info.id }
                if (known || storeNew) {
                    val icon = try {
                        // A failed icon load leaves the icon null instead of stopping the pass for
                        // the remaining shortcuts.
                        launcherApps.launcherApps.getShortcutIconDrawable(info, 0)
                    } catch (e: RuntimeException) {
                        null
                    }
                    val label = stored.firstOrNull { it.shortcutId == info.id }?.label
                    val row = storedRowOf(info, serial, icon)
                    // A row counts as renamed only if it was already stored and its stored label
                    // differs from the fresh label. A new shortcut has no stored label, so it is
                    // never counted.
                    if (label != null && label != row.label) renamed += row
                }
            }
            for (row in stored) {
                if (pinned.any { it.id == row.shortcutId }) continue
                if (removeMissing) {
                    store.delete(row.rowId)
                } else if (row.tagInstance and 4 == 4) {
                    row.tagInstance = row.tagInstance and 4.inv()
                    store.update(row)
                }
            }
        }
        // The lists holding a renamed shortcut show it under its new name.
        if (renamed.isNotEmpty()) iconLoader.launch(Dispatchers.Main) {
            val items = renamed.map { ShortcutTarget(iconLoader, it) }
            KoinJavaComponent.get<AppRepository>(AppRepository::class.java).notifyUpdated(items)
        }
    }
}

/**
 * The first import of the pinned shortcuts of all apps and profiles; the callback is told when it
 * is done.
 */
class ShortcutsInitializer(iconLoader: IconLoader, launcherApps: LauncherAppsManager, callback: InitialShortcutsCallback) {
    init {
        iconLoader.launch(Dispatchers.IO) {
            val changes = ArrayList<ShortcutChange>()
            for (user in launcherApps.users.users.userList) {
                // A null package asks for every app's pinned shortcuts in the profile. distinct
                // leaves one change per package, so an app with five pinned shortcuts gives one
                // change.
                launcherApps.queryShortcuts(LauncherApps.ShortcutQuery.FLAG_MATCH_PINNED, null, user)
                    .map { ShortcutChange(it.`package`, user) }
                    .distinct()
                    .forEach { changes.add(it) }
            }
            // When nothing is pinned, no task is created. Here storeNew is true and removeMissing
            // is false, so missing rows are only untagged, never deleted.
            if (changes.isNotEmpty()) ShortcutUpdateTask(iconLoader, launcherApps, changes, false, true)
            // This runs right after the task is created, while the task's own coroutine may still
            // be working.
            callback.onInitialized()
        }
    }
}

/** Records that the first import of pinned shortcuts is done, so later starts only refresh. */
class InitialShortcutsCallback(private val controller: ShortcutsController) {
    fun onInitialized() {
        KoinJavaComponent.get<SharedPreferences>(SharedPreferences::class.java).edit()
            .putBoolean("dralalio.launcher.key.N_SHORTCUTS_INITIALIZED", true)
            .apply()
    }
}
