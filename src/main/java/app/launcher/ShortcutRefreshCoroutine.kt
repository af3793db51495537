/*
 * Refreshes a chain item as a shortcut folder; the cast throws for any other item type.
 */
package app.launcher

class ShortcutRefreshCoroutine(
    private val controller: ShortcutsController,
    private val item: ChainItem,
) : Any() {
    operator fun invoke(): Any? {
        return controller.refreshFolder(item as ShortcutFolder, false)
    }
}
