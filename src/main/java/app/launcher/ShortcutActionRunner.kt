/*
 * Turns a Sesame shortcut into a target through ShortcutFactory, then adds it via the given AppDao
 * scope.
 */
package app.launcher

import ninja.sesame.lib.bridge.v1.SesameShortcut
import ninja.sesame.lib.bridge.v1.ShortcutAction

internal class ShortcutActionRunner(private val shortcut: SesameShortcut, private val appEntry: AppEntry?, private val action: ShortcutAction) : (AppDao.Scope) -> ShortcutTarget? {
    override fun invoke(scope: AppDao.Scope): ShortcutTarget? {
        val factory = ShortcutFactory()
        // Any Exception from building or adding becomes a null result instead of propagating.
        return try {
            scope.add(shortcut = ShortcutFactory.buildFromSesame(factory, shortcut, appEntry, action, 0, 8))
        } catch (e: Exception) {
            null
        }
    }
}
