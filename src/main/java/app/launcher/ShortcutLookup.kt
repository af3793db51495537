/*
 * Declares how a platform shortcut is looked up by package, user and id, with every argument
 * nullable and a nullable ShortcutSource as the answer.
 */
package app.launcher

import android.os.UserHandle

/** Finds a platform shortcut of an app by its id, for a user. */
interface ShortcutLookup {
    fun queryShortcut(packageName: String?, user: UserHandle?, shortcutId: String?): ShortcutSource?
}
