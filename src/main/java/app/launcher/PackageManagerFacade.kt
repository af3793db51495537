/*
 * Wraps the launcher's LauncherApps access for shortcut queries. Each method first turns a profile
 * serial or handle into a UserHandle and returns an empty result when there is none. Otherwise it
 * queries with the matching flags and wraps every result in ShortcutData. The pinned,
 * dynamic-plus-manifest and single-id lookups differ only in their flags and filters.
 */
package app.launcher

import android.content.ComponentName
import android.content.pm.LauncherApps
import android.os.UserHandle

/** The shortcuts of the installed apps, read through LauncherApps. */
class PackageManagerFacade(private val launcherApps: LauncherAppsManager, private val users: UserProfiles) {

    private fun userOf(serial: Long): UserHandle? = users.userForSerial(serial)

    /** The shortcuts of an activity the user (or this launcher) pinned. */
    fun queryPinnedShortcuts(packageName: String, className: String?, serial: Long): List<ShortcutData> {
        // A serial with no user gives an empty list without running a query.
        val user = userOf(serial) ?: return emptyList()
        val activity = className?.let { ComponentName(packageName, it) }
        return launcherApps.queryShortcuts(LauncherApps.ShortcutQuery.FLAG_MATCH_PINNED, packageName, user, activity)
            .map { ShortcutData(it) }
    }

    /** The dynamic and manifest shortcuts an activity offers. */
    fun queryAppShortcuts(packageName: String, className: String?, serial: Long): MutableList<ShortcutData> {
        val user = userOf(serial) ?: return ArrayList()
        val activity = className?.let { ComponentName(packageName, it) }
        // Bitwise or combines the two match flags, so both kinds of shortcut come back from one
        // query.
        val flags = LauncherApps.ShortcutQuery.FLAG_MATCH_DYNAMIC or LauncherApps.ShortcutQuery.FLAG_MATCH_MANIFEST
        // Returned as an ArrayList so that callers can change the list.
        return launcherApps.queryShortcuts(flags, packageName, user, activity).mapTo(ArrayList()) { ShortcutData(it) }
    }

    /** One shortcut of an app by id, or null when the app has no such shortcut. */
    fun getShortcut(packageName: String, shortcutId: String, user: UserHandle?): ShortcutData? {
        val owner = user ?: return null
        // Only the given id is requested, so firstOrNull picks that single match, or null when the
        // app has no such shortcut.
        return launcherApps.queryShortcuts(launcherApps.queryFlags, packageName, owner, null, listOf(shortcutId))
            .firstOrNull()?.let { ShortcutData(it) }
    }
}

/** The app shortcuts as ShortcutsController reads them. */
typealias ShortcutRepository = PackageManagerFacade
