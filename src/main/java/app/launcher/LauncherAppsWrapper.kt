/*
 * Reads launcher data for the rebuild through one LauncherApps service and the profile cache:
 * activities across all profiles, shortcuts of one profile wrapped with their profile serial, and
 * the host permission check. Platform errors come back as empty lists or false.
 */
package app.launcher

import android.content.Context
import android.content.pm.LauncherActivityInfo
import android.content.pm.LauncherApps
import android.os.UserHandle

/** The user profiles under the name the data rebuild (AppDataReinitializer) reads them by. */
typealias ProfileResolver = UserCache

/**
 * LauncherApps for the data rebuild (AppDataReinitializer): the launcher activities of every
 * profile, the platform shortcuts of a profile and whether the launcher may read them.
 */
class LauncherAppsWrapper(context: Context, users: UserCache) {
    /** The profiles the activities and shortcuts are read for. */
    class Host(@JvmField val registry: UserCache)

    /**
     * Wraps the cache passed in, so activity and shortcut reads see its current profiles.
     */
    @JvmField val host = Host(users)

    private val launcherApps = context.getSystemService(Context.LAUNCHER_APPS_SERVICE) as LauncherApps

    /** Dynamic, manifest and pinned shortcuts. */
    val queryFlags: Int = LauncherApps.ShortcutQuery.FLAG_MATCH_DYNAMIC or
        LauncherApps.ShortcutQuery.FLAG_MATCH_MANIFEST or
        LauncherApps.ShortcutQuery.FLAG_MATCH_PINNED

    /** The launcher activities of the package (of every package when null), in profile order. */
    fun getActivities(packageName: String?): List<LauncherActivityInfo> =
        host.registry.userProfiles().flatMap { user ->
            try {
                // A profile the launcher may not read contributes no activities, while the other
                // profiles still do.
                launcherApps.getActivityList(packageName, user)
            } catch (e: SecurityException) {
                emptyList()
            }
        }

    /** Whether the launcher may read other apps' shortcuts (it is the default home app). */
    fun hasHostPermission(): Boolean {
        // Before Android 7.1 there is no host permission check, so this answers true there.
        if (!SdkLevel.isAtLeastNMr1) return true
        return try {
            launcherApps.hasShortcutHostPermission()
        } catch (e: SecurityException) {
            false
        } catch (e: IllegalStateException) {
            false
        }
    }

    /** The user's shortcuts matching the flags, of one package or of all (null); failures give none. */
    fun queryShortcuts(flags: Int, packageName: String?, user: UserHandle): List<ShortcutSource> {
        val query = LauncherApps.ShortcutQuery().setQueryFlags(flags)
        // Without a package, the shortcuts of every app for the user are queried.
        if (packageName != null) query.setPackage(packageName)
        val infos = try {
            launcherApps.getShortcuts(query, user)
        } catch (e: SecurityException) {
            null
        } catch (e: IllegalStateException) {
            null
        }
        // Each shortcut carries the serial of its own user, looked up once per shortcut; a failed
        // or null query gives an empty list.
        return infos?.map { PlatformShortcut(it, launcherApps, host.registry.lookupSerial(it.userHandle)) } ?: emptyList()
    }
}
