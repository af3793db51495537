/*
 * Waits four seconds, reapplies immersive mode if auto-hide is enabled, clears autoHideJob.
 */
package app.launcher

import dralalio.launcher.ui.ImmersiveActivity
import kotlinx.coroutines.delay

private suspend fun ImmersiveActivity.delayedUiReset() {
    delay(4000)
    if (autoHideEnabled) applyImmersive()
    autoHideJob = null
}
