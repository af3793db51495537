/*
 * Routes pin changes of stored shortcut items to runShortcutUpdate, passing a dependency that Koin
 * resolves by the parameter's type.
 */
package app.launcher

import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * Pins and unpins shortcuts with their app: a platform shortcut is pinned through LauncherApps; a
 * stored shortcut of another kind can only be unpinned, which removes it.
 */
class ShortcutPinner : KoinComponent {
    suspend fun setPinned(item: ShortcutItem, pinned: Boolean) {
        val target = item as? ShortcutTarget ?: return
        // An item that is not a ShortcutTarget is ignored. For a kind other than 0, a pin request
        // is dropped and only unpinning goes through.
        if (target.actionType != 0 && pinned) return
        runShortcutUpdate(get(), target, pinned)
    }
}
