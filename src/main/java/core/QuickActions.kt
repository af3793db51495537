/*
 * Long-clicks the tracked home activity's floating button; nothing happens when no activity is
 * tracked or it is not a HomeActivity.
 */
package core

import dralalio.launcher.ui.HomeActivity

/**
 * The quick actions of the floating button, opened from the keyboard (Ctrl+A): the same as a long
 * press on the home activity's button.
 */
class QuickActions(private val activityTracker: ActivityTracker) {
    fun trigger() {
        val activity = activityTracker.homeActivity as? HomeActivity ?: return
        activity.fab.performLongClick()
    }
}
