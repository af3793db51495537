/*
 * Looks up an app's launcher activity and single platform shortcuts through the LauncherApps
 * service. Missing services, null arguments, and refused or failed calls all become null instead
 * of exceptions. A shortcut that is found is wrapped in PlatformShortcut, which exposes
 * ShortcutInfo through the ShortcutSource interface and carries the serial number of the
 * shortcut's profile in place of a user id.
 */
package app.launcher

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.LauncherActivityInfo
import android.content.pm.LauncherApps
import android.content.pm.ShortcutInfo
import android.graphics.drawable.Drawable
import android.os.Process
import android.os.UserHandle
import android.os.UserManager

/** The launcher activities and the platform shortcuts of apps, from LauncherApps. */
class LauncherUtil(private val context: Context) : ShortcutLookup {
    /**
     * Null when the service is unavailable; every lookup then returns null.
     */
    private val launcherApps = context.getSystemService(Context.LAUNCHER_APPS_SERVICE) as LauncherApps?

    /** The app's launcher activity (component and user of the entry), or null when it is gone. */
    fun getActivityInfo(entry: AppEntry): LauncherActivityInfo? {
        val apps = launcherApps ?: return null
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(entry.component)
        // Both exceptions are treated as "no activity", the same as a null result from
        // resolveActivity.
        return try {
            apps.resolveActivity(intent, userOf(entry))
        } catch (e: SecurityException) {
            null
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    /** The app's shortcut with that id for the user, or null (also when the launcher may not ask). */
    override fun queryShortcut(packageName: String?, user: UserHandle?, shortcutId: String?): ShortcutSource? {
        val apps = launcherApps ?: return null
        if (packageName == null || user == null || shortcutId == null) return null
        // Asks for the one id across dynamic, manifest and pinned shortcuts, so the shortcut is
        // found whichever way the app published it.
        val query = LauncherApps.ShortcutQuery()
            .setPackage(packageName)
            .setShortcutIds(listOf(shortcutId))
            .setQueryFlags(LauncherApps.ShortcutQuery.FLAG_MATCH_DYNAMIC or
                LauncherApps.ShortcutQuery.FLAG_MATCH_MANIFEST or LauncherApps.ShortcutQuery.FLAG_MATCH_PINNED)
        val info = try {
            // getShortcuts can return null. A null, an empty list and either exception all end in
            // a null result.
            apps.getShortcuts(query, user)?.firstOrNull()
        } catch (e: SecurityException) {
            null
        } catch (e: IllegalStateException) {
            null
        } ?: return null
        // The serial comes from the shortcut's own user handle; without a UserManager it is -1.
        val serial = (context.getSystemService(Context.USER_SERVICE) as UserManager?)?.getSerialNumberForUser(info.userHandle) ?: -1L
        return PlatformShortcut(info, launcherApps, serial)
    }

    /**
     * An entry without a user means the launcher's own profile.
     */
    private fun userOf(entry: AppEntry): UserHandle = entry.user ?: Process.myUserHandle()
}

/** A platform shortcut read through LauncherApps; [userSerial] is the serial of its profile. */
internal class PlatformShortcut(
    private val info: ShortcutInfo,
    private val launcherApps: LauncherApps?,
    private val userSerial: Long,
) : ShortcutSource {
    override fun getId(): String = info.id
    override fun getPackageName(): String = info.`package`
    /**
     * Returns the profile serial given at construction, not a user id read from ShortcutInfo.
     */
    override fun getUserId(): Long = userSerial
    override fun getActivity(): ComponentName? = info.activity
    override fun getShortLabel(): CharSequence? = info.shortLabel
    override fun getLongLabel(): CharSequence? = info.longLabel
    override fun getDisabledMessage(): CharSequence? = info.disabledMessage
    /**
     * Null categories become an empty set, so callers can iterate without a check.
     */
    override fun getCategories(): Set<String> = info.categories ?: emptySet()
    /**
     * Reading the intents can throw; a failure or a null gives an empty array.
     */
    override fun getIntents(): Array<Intent> = try { info.intents ?: emptyArray() } catch (e: RuntimeException) { emptyArray() }
    override fun getRank(): Int = info.rank
    /**
     * A failure while loading the icon gives no icon rather than an exception.
     */
    override fun getIcon(density: Int): Drawable? = try {
        launcherApps?.getShortcutIconDrawable(info, density)
    } catch (e: RuntimeException) {
        null
    }
    override fun getLastChangedTimestamp(): Long = info.lastChangedTimestamp
    override fun isDynamic(): Boolean = info.isDynamic
    override fun isPinned(): Boolean = info.isPinned
    override fun isEnabled(): Boolean = info.isEnabled
    override fun isDeclaredInManifest(): Boolean = info.isDeclaredInManifest
    /**
     * Hidden is simply the inverse of isEnabled.
     */
    override fun isHidden(): Boolean = !info.isEnabled
}
