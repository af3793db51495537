/*
 * Pins or unpins one shortcut for a package and user. It rebuilds the pinned id list from the
 * launcher's current query and passes that whole list to LauncherApps.pinShortcuts.
 */
package app.launcher

import android.os.UserHandle

import java.util.ArrayList

class PinShortcutCoroutine(
    private val target: ShortcutTarget,
    private val controller: ShortcutsController,
    private val flag: Boolean,
) : Any() {
    operator fun invoke() {
        val change: ShortcutChange = target.change
        val launcher = controller.launcher
        val shortcutId: String = target.shortcutId
        val want = flag
        val packageName: String = change.packageName
        // With no user on the change, the method returns without querying or pinning anything.
        val user: UserHandle = change.user ?: return
        val shortcuts = launcher.queryShortcuts(2, packageName, user)
        val ids = ArrayList<String>()
        for (item in shortcuts) {
            ids.add(item.id)
        }
        val pinnedIds = ids
        // Adding does not check for duplicates, so an id already returned by the query appears
        // twice; remove drops only its first occurrence.
        if (want) {
            pinnedIds.add(shortcutId)
        } else {
            pinnedIds.remove(shortcutId)
        }
        // Security, state and argument failures are logged and not rethrown, so the pins stay as
        // they were.
        try {
            launcher.launcherApps.pinShortcuts(packageName, pinnedIds, user)
        } catch (throwable: SecurityException) {
            AppLogger.logError(throwable)
        } catch (throwable2: IllegalStateException) {
            AppLogger.logError(throwable2)
        } catch (throwable3: IllegalArgumentException) {
            AppLogger.logError(throwable3)
        }
    }
}
