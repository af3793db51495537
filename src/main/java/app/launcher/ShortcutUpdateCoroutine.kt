/*
 * Pins or unpins on the IO dispatcher for action type 0; other action types delete the stored row.
 */
package app.launcher

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun runShortcutUpdate(controller: ShortcutsController, target: ShortcutTarget, flag: Boolean) {
    if (target.actionType == 0) {
        // Below this SDK level, the pin change is skipped without any error.
        if (SdkLevel.isAtLeastNMr1) {
            withContext(Dispatchers.IO) {
                PinShortcutCoroutine(target, controller, flag)()
            }
        }
    } else {
        // Non-pin actions only accept flag false; flag true throws IllegalArgumentException.
        require(!flag) { "Failed requirement." }
        controller.dispatcher.withSession(RemoveShortcutFunction(target)::invokeRemove)
    }
}
