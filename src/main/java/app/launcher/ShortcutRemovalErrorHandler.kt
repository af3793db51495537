/*
 * On any failure, unregisters the given listener from the controller's dispatcher and ignores the
 * error itself.
 */
package app.launcher

internal class ShortcutRemovalErrorHandler(private val controller: ShortcutsController, private val listener: ShortcutRemovalListener) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        controller.dispatcher.onStopped(callback = listener)
    }
}
