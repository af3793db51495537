/*
 * Describes a shortcut by package, id and user, with an implementation that reads these values
 * from a platform ShortcutInfo.
 */
package app.launcher

import android.content.pm.ShortcutInfo
import android.os.UserHandle

/** A shortcut known by app, id and user, which may be stored as a launcher shortcut. */
interface ShortcutReference {
    fun packageName(): String
    fun shortcutId(): String
    fun user(): UserHandle?
}

/** A platform shortcut (LauncherApps) of an app, as a reference. */
class SystemShortcutReference(
    private val host: AppHost,
    private val launcherApps: LauncherAppsManager,
    private val info: ShortcutInfo,
) : ShortcutReference {
    override fun packageName(): String = info.`package`
    override fun shortcutId(): String = info.id
    /**
     * When the ShortcutInfo has no user handle, the manager's own user from myUser is returned
     * instead.
     */
    override fun user(): UserHandle? = info.userHandle ?: launcherApps.myUser()
}
