/*
 * Flow collector that restarts the bound HomeActivity on CompleteRestart and ignores other events;
 * a value that is not a HomeEvent throws ClassCastException.
 */
package app.launcher

import dralalio.launcher.ui.HomeActivity
import kotlinx.coroutines.flow.FlowCollector

@Suppress("UNUSED_PARAMETER")
class HomeEventCollector<T>(private val activity: HomeActivity) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        when (value as HomeEvent) {
            HomeEvent.CompleteRestart -> activity.restartActivity()
            else -> {}
        }
    }
}
