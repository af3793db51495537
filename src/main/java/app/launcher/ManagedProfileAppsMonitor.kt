/*
 * Tracks packages and flags each one active while PackageManager can resolve it in this context.
 * trackApp stores an entry and launches a lookup on the IO dispatcher in the LauncherCore scope.
 * onAnswer reruns that lookup for matching user-0 list items. The init block registers the monitor
 * with the app DAO and the ContextBinding listeners, so callbacks begin as soon as it is
 * constructed. Adding or removing a managed profile starts a ProfileChangeTask.
 */
package app.launcher

import android.content.Intent
import android.content.pm.PackageManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class ManagedProfileAppsMonitor(
    private val scope: LauncherCore,
    private val holder: ProfileHolder,
    c: ContextBinding) : SurveyAnswerCallback, ContextBinding.Listener {
    
    private val profileRegistry = scope.appDao
    /**
     * Duplicates are allowed: tracking the same package twice keeps two entries, and each is
     * checked and flagged separately.
     */
    private val entries = mutableListOf<TrackedApp>()
    
    /** trackApp under the name the Sesame integration uses. */
    fun getComponent(app: ManagedProfileAppsMonitor.TrackedApp) = trackApp(app)

    fun trackApp(app: ManagedProfileAppsMonitor.TrackedApp) {
        entries.add(app)
        
        scope.launch {
            if (checkPackageOnProfile(app.packageName))
                app.markActive()
        }
    }
    
    fun getRecentlyUsedIds(): List<Int> {
        // entries of the last three days
        return scope.database.usageStats().recentIds(System.currentTimeMillis() -
                259200000L, 5)
    }
    
    override fun onAnswer(
        inLauncher: List<ListItem>,
        added: List<ListItem>,
        removed: List<ListItem>
    ) {
        // only items of user 0 are checked against the tracked apps
        for (bq in inLauncher + added)
            if (bq.changeItem.id == 0)
                for (app in entries)
                    // Only inactive entries are rechecked here. Each match launches its own
                    // coroutine, so the flag changes after onAnswer returns.
                    if (bq.changeItem.packageName == app.packageName &&
                        !app.active)
                        scope.launch {
                            if (checkPackageOnProfile(app.packageName))
                                app.markActive()
                        }
        
        for (bq in removed)
            if (bq.changeItem.id == 0)
                for (app in entries)
                    if (bq.changeItem.packageName == app.packageName &&
                            app.active)
                        scope.launch {
                            // A removed item only clears the flag if the package no longer
                            // resolves. If it is still installed, the entry stays active.
                            if (!checkPackageOnProfile(app.packageName))
                                app.markInactive()
                        }
    }
    
    suspend fun checkPackageOnProfile(packageName: String) =
        withContext(Dispatchers.IO) {
            hasProfileOnDevice(packageName)
        }
    
    fun findListItem(qn: ChangeItem): ListItem? {
        // A registry hit returns at once, with no PackageManager query.
        profileRegistry.findEntry(qn, ignoreCounter = true)?.let {
            return it
        }
        
        val pm = scope.context.getPackageManager()
        
        val appInfo = try {
            pm.getApplicationInfo(qn.packageName, PackageManager.GET_META_DATA)
        } catch (ex: PackageManager.NameNotFoundException) {
            // An uninstalled package yields null rather than a built item.
            return null
        }
        
        val bq = AppListItem(scope, appInfo, pm, qn.id)
        // Prefers a cached registry entry whose name matches the newly built item and falls back
        // to the new AppListItem.
        return profileRegistry.findEntries(qn, ignoreCounter = true)
            .firstOrNull {
                (it as CachedItem).name == bq.name
            } ?: bq
    }
    
    override fun onUserProfileChanged(intent: Intent, s: String) {
        when (s) {
            // Both profile actions share one branch; any other action is ignored.
            Intent.ACTION_MANAGED_PROFILE_REMOVED,
            Intent.ACTION_MANAGED_PROFILE_ADDED -> {
                ProfileChangeTask(scope, holder)
            }
        }
    }
    
    init {
        profileRegistry.addListener(this)
        c.listeners.add(this)
    }
    
    /** Whether the package is installed for the main user. */
    private fun hasProfileOnDevice(packageName: String): Boolean = try {
        scope.context.packageManager.getApplicationInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    companion object
    
    internal open class TrackedApp(val packageName: String) {
        /**
         * Starts false, so a new entry stays inactive until a lookup succeeds.
         */
        var active = false
        
        open fun markActive() {
            active = true
        }
        
        open fun markInactive() {
            active = false
        }
    }
}
