/*
 * Receives package and shortcut events from the platform launcher service and turns them into work
 * for the host. Package events become PackageChange records carrying the user's serial and are
 * routed through dispatch, which picks a task class from a numeric type. Shortcut changes are
 * gathered in pendingChanges and reported to the listener in one batch after a delay. Queries for
 * shortcuts, activities and icons go through the same LauncherApps instance, with platform
 * failures caught so that callers get empty or null results instead.
 */
package app.launcher

import android.content.ComponentName
import android.content.Context
import android.content.pm.LauncherActivityInfo
import android.content.pm.LauncherApps
import android.content.pm.ShortcutInfo
import android.graphics.drawable.Drawable
import android.os.DeadSystemException
import android.os.Process
import android.os.UserHandle
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ShortcutCallback(val host: ShortcutHost) : LauncherApps.Callback()
{
    companion object : CompanionLogger()
    {
        const val NO_FLAGS = 0

        /**
         * Builds one ShortcutQuery and wraps each result in a ShortcutItem tied to the callback's
         * host. When packageName is null, no package, id or activity filter is set, so the query
         * covers every package for that user. A DeadSystemException or any other RuntimeException
         * from the service is swallowed and yields an empty list.
         */
        fun queryShortcuts(
            callback: ShortcutCallback,
            flags: Int,
            packageName: String?,
            handle: UserHandle,
            name: ComponentName? = null,
            list: List<String?>? = null
        ): List<ShortcutItem>
        {
            var infos: List<ShortcutInfo>? = null
            val query = LauncherApps.ShortcutQuery()
            query.setQueryFlags(flags)
            if (packageName != null)
            {
                query.setPackage(packageName)
                query.setShortcutIds(list)
                query.setActivity(null)
            }
            try
            {
                infos = callback.launcherApps.getShortcuts(query, handle)
            }
            catch (e: DeadSystemException)
            {
            }
            catch (e: RuntimeException)
            {
            }

            return infos?.map { ShortcutItem(callback.host, callback, it) } ?: emptyList()
        }
    }

    val context = host.context
    /**
     * Constructing this class has a side effect: init registers it with this service, so events
     * can arrive as soon as construction ends.
     */
    val launcherApps = context.getSystemService(Context.LAUNCHER_APPS_SERVICE) as LauncherApps
    var pendingChanges: ChangeSet<PackageChange>? = null
    var listener: ShortcutChangeListener? = null
    /**
     * When true, the next onPackagesAvailable event runs DeferredPackagesTask instead of notifying
     * and clears the flag, so only one event is diverted.
     */
    var skipAvailable = false

    val queryFlags: Int = LauncherApps.ShortcutQuery.FLAG_GET_DYNAMIC or
        LauncherApps.ShortcutQuery.FLAG_GET_MANIFEST or
        LauncherApps.ShortcutQuery.FLAG_GET_PINNED

    interface ShortcutChangeListener
    {
        fun onChanged(changes: ChangeSet<PackageChange>)
    }

    init
    {
        launcherApps.registerCallback(this)
    }

    fun dispatchOne(change: PackageChange, type: Int)
    {
        dispatch(listOf(change), type)
    }

    /**
     * Type is one-based: 1 runs AppShortcutLoader, 2 ShortcutChangeTask, 3 CollectShortcutsTask
     * and 4 ShortcutCleanupTask. Type 0 throws NullPointerException, and any other value matches
     * no branch and does nothing.
     */
    fun dispatch(list: List<PackageChange>, type: Int)
    {
        when (if (type != 0) type - 1 else throw NullPointerException())
        {
            0 -> AppShortcutLoader(host, this, list)
            1 -> ShortcutChangeTask(host, list)
            2 -> CollectShortcutsTask(host, list)
            3 -> ShortcutCleanupTask(list)
        }
    }

    /**
     * Looks up a single shortcut by wrapping its id in a one-element list. A null handle returns
     * null without querying. Otherwise the first result is cast to ShortcutSource, and an empty
     * result gives null.
     */
    fun queryShortcut(packageName: String?, handle: UserHandle?, shortcutId: String?): ShortcutSource?
    {
        return if (handle == null)
        {
            null
        }
        else
        {
            val iterator: Iterator<*> = queryShortcuts(this, queryFlags, packageName, handle, null, listOf(shortcutId)).iterator()
            if (iterator.hasNext()) iterator.next() as ShortcutSource else null
        }
    }


    /**
     * With exactly one user, that user's list is returned directly. Otherwise the lists of all
     * users are joined into a new ArrayList, which is empty when there are no users.
     */
    fun getActivities(packageName: String?): List<LauncherActivityInfo>
    {
        val users = host.users.readColor()
        return if (users.size == 1) getActivityList(packageName, users.first())
               else users.flatMapTo(ArrayList<LauncherActivityInfo>()) { getActivityList(packageName, it) }
    }

    /**
     * Every name in the array becomes a PackageChange with the same user serial, nulls included,
     * and the whole set is dispatched as one batch with the given type.
     */
    fun notifyPackages(packageNames: Array<out String?>, handle: UserHandle, type: Int)
    {
        val serial = host.users.serialOf(handle)
        val changes = ChangeSet<PackageChange>(packageNames.size)
        val count = packageNames.size
        var index = 0
        while (index < count)
        {
            val packageName = packageNames[index]
            ++index
            changes.add(PackageChange(packageName, serial))
        }

        dispatch(changes, type)
    }

    override fun onPackageAdded(packageName: String, handle: UserHandle)
    {
        log { "onPackageAdded: $packageName user: $handle isDefaultUser: ${handle == Process.myUserHandle()}" }
        dispatchOne(PackageChange(packageName, host.users.serialOf(handle)), 1)
    }

    override fun onPackageChanged(packageName: String, handle: UserHandle)
    {
        log { "onPackageChanged: $packageName" }
        dispatchOne(PackageChange(packageName, host.users.serialOf(handle)), 1)
    }

    override fun onPackageRemoved(packageName: String, handle: UserHandle)
    {
        log { "onPackageRemoved: $packageName" }
        dispatchOne(PackageChange(packageName, host.users.serialOf(handle)), 3)
    }

    override fun onPackagesAvailable(packageNames: Array<String>, handle: UserHandle, available: Boolean)
    {
        log { "onPackagesAvailable: ${packageNames.contentToString()}" }
        if (skipAvailable)
        {
            skipAvailable = false
            DeferredPackagesTask(host, this)
        }
        else
        {
            notifyPackages(packageNames, handle, 1)
        }
    }

    override fun onPackagesSuspended(packageNames: Array<String?>, handle: UserHandle)
    {
        super.onPackagesSuspended(packageNames, handle)
        log { "onPackagesSuspended: ${packageNames.contentToString()}" }
        notifyPackages(packageNames, handle, 1)
    }

    /**
     * Unlike the other package callbacks, this one only logs and dispatches nothing.
     */
    override fun onPackagesUnavailable(packageNames: Array<String?>, handle: UserHandle, available: Boolean)
    {
        log { "onPackagesUnavailable: ${packageNames.contentToString()}" }
    }

    override fun onPackagesUnsuspended(packageNames: Array<String?>, handle: UserHandle)
    {
        super.onPackagesUnsuspended(packageNames, handle)
        log { "onPackagesUnsuspended ${packageNames.contentToString()}" }
        notifyPackages(packageNames, handle, 1)
    }

    override fun onShortcutsChanged(packageName: String, list: List<ShortcutInfo>, handle: UserHandle)
    {
        super.onShortcutsChanged(packageName, list, handle)
        if (SdkLevel.isAtLeastNMr1) {
            val changes = pendingChanges ?: ChangeSet<PackageChange>()
            pendingChanges = changes
            // The first change of a batch schedules one delayed notification for everything collected meanwhile.
            if (changes.add(PackageChange(packageName, host.users.serialOf(handle))) && changes.size == 1)
            {
                // After one second the listener receives the whole set, including changes added
                // during the wait, and the set is then cleared so the next change starts a new
                // batch. If no listener is set, the batch is dropped.
                host.launch {
                    delay(1000)
                    pendingChanges?.let { listener?.onChanged(it) }
                    pendingChanges = null
                }
            }
        }
    }

    /**
     * Below Android 7.1 the method returns true without asking the service. From that level on it
     * returns false when the call throws SecurityException or IllegalStateException, and the error
     * is reported.
     */
    fun hasHostPermission(): Boolean
    {
        var hasPermission = true
        if (SdkLevel.isAtLeastNMr1) {
            hasPermission = false
            try {
                hasPermission = launcherApps.hasShortcutHostPermission()
            } catch (e: SecurityException) {
                reportError(e, "Failed to make shortcut manager call")
            } catch (e: IllegalStateException) {
                reportError(e, "Failed to make shortcut manager call")
            }
        }
        return hasPermission
    }

    /**
     * Scans the activities of the entry's package for its user and returns the first one whose
     * component equals the entry's component, or null once the list runs out.
     */
    fun findActivityInfo(entry: AppEntry): LauncherActivityInfo?
    {
        val component = entry.component
        val iterator = getActivityList(component.packageName, entry.user).iterator()
        var info: LauncherActivityInfo
        do
        {
            if (!iterator.hasNext())
            {
                return null
            }

            info = iterator.next()
        }
        while (info.componentName != component)

        return info
    }

    fun getActivityList(packageName: String?, handle: UserHandle?): List<LauncherActivityInfo>
    {
        // A null handle gives an empty list without calling the service.
        return if (handle != null) launcherApps.getActivityList(packageName, handle) else emptyList()
    }

    /**
     * Any exception from the service is reported and turns into a null icon.
     */
    fun getShortcutIcon(info: ShortcutInfo, density: Int): Drawable?
    {
        var shortcutIconDrawable: Drawable? = null
        try {
            shortcutIconDrawable = launcherApps.getShortcutIconDrawable(info, density)
        } catch (e: Exception) {
            errorReporters.report(e)
        }
        return shortcutIconDrawable
    }
}
