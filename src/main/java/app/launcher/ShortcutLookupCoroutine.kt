/*
 * Returns the controller cache's entry for one shortcut target.
 */
package app.launcher

class ShortcutLookupCoroutine(
    private val controller: ShortcutsController,
    private val target: ShortcutTarget,
) : Any() {
    operator fun invoke(): Any? = controller.cache.lookup(target)
}
