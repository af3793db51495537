/*
 * Adapts the app repository for the managed-profile monitor. It offers lookups of a package's
 * items per profile, change callbacks with reordered lists, and a task that reloads all profiles
 * on the LauncherCore scope as soon as it is built. AppListItem builds an app item straight from
 * package manager data, giving it a derived id, the launch activity, a label and a sort key.
 */
package app.launcher

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.UserHandle
import dralalio.launcher.savesystem.Database
import kotlinx.coroutines.launch

/**
 * What ManagedProfileAppsMonitor works with: the screen's coroutine scope and context (as an
 * IconContext), the database and the registry of the installed apps.
 */
class LauncherCore(
    @JvmField val database: Database,
    @JvmField val appDao: ProfileRegistry,
) : IconContext()

/** A cached list item under the name ManagedProfileAppsMonitor reads it by. */
typealias CachedItem = ListItem

/**
 * The installed apps (AppRepository) as ManagedProfileAppsMonitor asks for them: the items of a
 * package in a profile, and the changes of the list.
 */
class ProfileRegistry(private val apps: AppRepository) {

    /** The first item of the package in the profile; the registry keeps no use counter. */
    fun findEntry(qn: ChangeItem, ignoreCounter: Boolean): ListItem? =
        findEntries(qn, ignoreCounter).firstOrNull()

    fun findEntries(qn: ChangeItem, ignoreCounter: Boolean): List<ListItem> =
        apps.findItem(qn.packageName, qn.user)

    /** The callback gets the updated, added and removed apps of each change. */
    fun addListener(callback: SurveyAnswerCallback) {
        // Each call registers a new repository listener, so adding the same callback twice
        // delivers each change twice.
        apps.addListener(object : AppRepository.Listener {
            override fun onAppsChanged(added: List<LauncherItem>, updated: List<LauncherItem>, removed: List<LauncherItem>) {
                // The repository reports added before updated; the callback takes updated first,
                // so the two lists swap places here.
                callback.onAnswer(updated, added, removed)
            }
        })
    }
}

/** Holds the apps of the user profiles, to load them again when a profile comes or goes. */
class ProfileHolder(private val apps: AppRepository) {
    fun reloadProfiles() = apps.reloadAll()
}

/** Loads the apps of every profile again, on the screen's scope, once created. */
class ProfileChangeTask(scope: LauncherCore, holder: ProfileHolder) {
    init {
        // Starts on construction, so building the task is what triggers the reload; the reload
        // runs on the LauncherCore scope and is not awaited.
        scope.launch { holder.reloadProfiles() }
    }
}

/**
 * An app item for a package of a profile that is not in the registry: its launch activity, label
 * and install time, read from the package manager.
 */
fun AppListItem(core: LauncherCore, info: ApplicationInfo, pm: PackageManager, userId: Int): AppItem {
    // Android gives each user a uid range of 100000, so userId * 100000 is a uid inside that user
    // and yields that user's handle.
    val user = UserHandle.getUserHandleForUid(userId * 100000)
    val serial = core.userCache.lookupSerial(user)
    // A package with no launch intent gets an empty class name.
    val className = pm.getLaunchIntentForPackage(info.packageName)?.component?.className ?: ""
    // The id hashes package, class and profile serial, keeps the low 23 bits and maps 0 to 1, so
    // it falls between 1 and 8388607; a hash of 0x00800000 masks to 0 and becomes 1.
    val id = ("${info.packageName}/$className#$serial".hashCode() and 0x7FFFFF).let { if (it == 0) 1 else it }
    val installTime = try {
        pm.getPackageInfo(info.packageName, 0).firstInstallTime
    } catch (e: PackageManager.NameNotFoundException) {
        // A package that is gone between the two calls gets an install time of 0.
        0L
    }
    val now = System.currentTimeMillis()
    val row = ItemInfo(id, info.packageName, className, serial, 0, 0, 0L, installTime, now, now, 0, 0, 0L, 0)
    val label = pm.getApplicationLabel(info).toString()
    // The label and its sort key are set together, so the item sorts by the same key form
    // AppRepository uses.
    row.label = label
    row.normalizedLabel = AppRepository.sortKeyOf(label)
    return AppItem(core, row)
}
