package app.launcher

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class CallbackCleanupScheduler(
    private val adapter: CalendarFeedAdapter,
) : Disposable {
    private var dispatched = false

    override fun stop() = Unit

    /** The home screen shows again (back from the permission screen or the app's settings). */
    override fun start() {
        // Guard makes start idempotent; repeated calls never schedule a second cleanup.
        if (dispatched) return
        dispatched = true

        adapter.environment.launch {
            // Removal and reload wait five seconds after start.
            delay(5_000)

            adapter.environment.activityController.lifecycle.callbacks
                .remove(this@CallbackCleanupScheduler)
            (adapter.environment.glanceController as? AtAGlanceManager)?.calendarWidget?.reload()

            // Reload and rebuild are skipped when the adapter already has a refresh pending.
            if (!adapter.hasPendingRefresh) {
                adapter.calendarState.refresh()
                adapter.rebuildItems()
            }
        }
    }
}
