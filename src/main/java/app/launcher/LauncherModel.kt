package app.launcher

import android.content.pm.LauncherActivityInfo
import android.content.pm.LauncherApps
import android.os.UserHandle
import dralalio.launcher.savesystem.Database
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * What SurveyCoordinator works with: a main-thread scope, the database, the writer of the stored
 * items and the user profiles.
 */
class LauncherModel(
    @JvmField val database: Database,
    @JvmField val itemStore: AppDao,
    @JvmField val profiles: UserCache,
) : CoroutineScope by CoroutineScope(SupervisorJob() + Dispatchers.Main)

/** The launchable activities of a profile, read from LauncherApps (the source). */
class ShortcutContext(@JvmField val source: LauncherApps) {
    /** All launchable activities of the user when packageName is null. */
    fun queryApps(source: LauncherApps, packageName: String?, user: UserHandle): List<LauncherActivityInfo> =
        source.getActivityList(packageName, user)
}
