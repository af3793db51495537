/*
 * Registers one LauncherApps callback at construction and turns each package or shortcut event
 * into a single-entry change set for the current listener. Package adds, removals, changes and
 * availability all reach the listener as shortcut changes. Queries check hasShortcutHostPermission
 * first, and platform errors become empty results or null icons. ShortcutQuery reuses the same
 * object under other names and maps query results to plain records for the sync task.
 */
package app.launcher

import android.content.ComponentName
import android.content.Context
import android.content.pm.LauncherApps
import android.content.pm.ShortcutInfo
import android.os.Process
import android.os.UserHandle

/**
 * The launcher's access to LauncherApps for shortcuts: queries, the host permission and the
 * shortcut changes of the apps, which it passes to its listener.
 */
open class LauncherAppsManager(@JvmField val context: Context, @JvmField val users: UserProfiles) {
    @JvmField val launcherApps: LauncherApps = context.getSystemService(Context.LAUNCHER_APPS_SERVICE) as LauncherApps

    /** Told when apps' shortcuts change. */
    var shortcutListener: ShortcutChangeListener? = null

    interface ShortcutChangeListener {
        fun onShortcutsChanged(changes: ChangeSet<ShortcutChange>)
    }

    /** The flags of a full shortcut query: dynamic, manifest and pinned shortcuts. */
    val queryFlags: Int = LauncherApps.ShortcutQuery.FLAG_MATCH_DYNAMIC or
        LauncherApps.ShortcutQuery.FLAG_MATCH_MANIFEST or
        LauncherApps.ShortcutQuery.FLAG_MATCH_PINNED

    /**
     * Every event passes on only the package and user, not the shortcut list, so the listener has
     * to query again for details.
     */
    private val callback = object : LauncherApps.Callback() {
        override fun onPackageRemoved(packageName: String, user: UserHandle) = notifyChanged(packageName, user)
        override fun onPackageAdded(packageName: String, user: UserHandle) = notifyChanged(packageName, user)
        override fun onPackageChanged(packageName: String, user: UserHandle) = notifyChanged(packageName, user)
        // A bulk event fans out into one change set per package, so n packages mean n listener
        // calls.
        override fun onPackagesAvailable(packageNames: Array<out String>, user: UserHandle, replacing: Boolean) {
            packageNames.forEach { notifyChanged(it, user) }
        }
        override fun onPackagesUnavailable(packageNames: Array<out String>, user: UserHandle, replacing: Boolean) {
            packageNames.forEach { notifyChanged(it, user) }
        }
        override fun onShortcutsChanged(packageName: String, shortcuts: MutableList<ShortcutInfo>, user: UserHandle) =
            notifyChanged(packageName, user)
    }

    /**
     * Registered for the life of the object. If registration fails, the failure is reported and
     * queries still work, but no change events arrive.
     */
    init {
        try {
            launcherApps.registerCallback(callback)
        } catch (e: RuntimeException) {
            reportError(e, "registerCallback failed")
        }
    }

    private fun notifyChanged(packageName: String, user: UserHandle) {
        // Capacity 1 for the single change it will hold.
        val changes = ChangeSet<ShortcutChange>(1)
        changes.add(ShortcutChange(packageName, user))
        shortcutListener?.onShortcutsChanged(changes)
    }

    /** Whether this launcher may read other apps' shortcuts (it is the default home app). */
    fun hasShortcutHostPermission(): Boolean = try {
        // Below Android 7.1 this answers false without asking the platform.
        AndroidBuild.isAtLeastNMr1 && launcherApps.hasShortcutHostPermission()
    } catch (e: SecurityException) {
        false
    } catch (e: IllegalStateException) {
        false
    }

    /**
     * The shortcuts matching the flags, of one app (or of every app when packageName is null),
     * optionally of one activity or of some ids. Failures give an empty list.
     */
    fun queryShortcuts(
        flags: Int,
        packageName: String?,
        user: UserHandle,
        activity: ComponentName? = null,
        ids: List<String>? = null,
    ): List<ShortcutInfo> {
        // Without host permission the query is skipped and returns an empty list instead of
        // throwing.
        if (!hasShortcutHostPermission()) return emptyList()
        val query = LauncherApps.ShortcutQuery().setQueryFlags(flags)
        // Ids and activity are set only together with a package; with packageName null both are
        // ignored and every app is queried.
        if (packageName != null) {
            query.setPackage(packageName)
            if (ids != null) query.setShortcutIds(ids)
            if (activity != null) query.setActivity(activity)
        }
        return try {
            // A null result from the platform also becomes an empty list.
            launcherApps.getShortcuts(query, user) ?: emptyList()
        } catch (e: SecurityException) {
            emptyList()
        } catch (e: IllegalStateException) {
            emptyList()
        }
    }

    fun myUser(): UserHandle = Process.myUserHandle()

    /** The icon of a platform shortcut at the density (0 for the default), null when it has none. */
    fun getIcon(info: ShortcutInfo?, density: Int): android.graphics.drawable.Drawable? {
        // Null input gives null without a platform call.
        if (info == null) return null
        return try {
            launcherApps.getShortcutIconDrawable(info, density)
        } catch (e: RuntimeException) {
            reportError(e, "getShortcutIconDrawable failed")
            null
        }
    }
}

/** The shortcut access of LauncherAppsManager under the name Koin and the sync task resolve it by. */
class ShortcutQuery(context: Context, users: UserProfiles) : LauncherAppsManager(context, users) {
    /** The profiles the shortcuts are queried for. */
    val host: ShortcutQuery get() = this
    /**
     * Like host, this returns the same object under another name, so callers reach its users and
     * queries through either name.
     */
    val userProvider: ShortcutQuery get() = this

    fun getUsers(): List<UserHandle> = users.users.userList

    /** The key fields of the shortcuts matching the flags (NscSyncWorker). */
    fun queryShortcuts(flags: Int, packageName: String?, user: UserHandle): List<PackageInfoRecord> =
        queryShortcuts(flags, packageName, user, null, null)
            .map { PackageInfoRecord(it.`package`, it.id, it.userHandle, it.lastChangedTimestamp) }
}
