/*
 * Runs a shortcut pin request through the controller and reports any resulting shortcut with its
 * drag and pin flags.
 */
package app.launcher

import android.content.pm.LauncherApps

/**
 * Handles an incoming shortcut pin request.
 */
class PinRequestJob(
    private val host: ShortcutsController,
    private val pinRequest: LauncherApps.PinItemRequest,
) {
    suspend operator fun invoke() {
        // A null result ends the job without sending a notification.
        val item = host.handlePinRequest(pinRequest) ?: return
        host.notifyShortcutAdded(
            shortcut = item,
            eligible = host.cache.isDraggable(),
            repositoryPinned = host.repository.value.isPinned,
        )
    }
}
