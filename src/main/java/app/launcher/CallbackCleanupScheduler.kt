package app.launcher

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class CallbackCleanupScheduler(
    private val adapter: CalendarFeedAdapter,
) : Disposable {
    private var dispatched = false

    override fun onStop() = Unit

    override fun dispose() {
        // Guard makes dispose idempotent; repeated calls never schedule a second cleanup.
        if (dispatched) return
        dispatched = true

        adapter.environment.launch {
            // Removal and reload wait five seconds after dispose.
            delay(5_000)

            adapter.environment.calendarState.newInstanceHolder.callbacks
                .remove(this@CallbackCleanupScheduler)
            adapter.environment.viewState.locale?.refresh()

            // Reload and rebuild are skipped when the adapter already has a refresh pending.
            if (!adapter.hasPendingRefresh) {
                adapter.calendarState.reload()
                adapter.rebuildItems()
            }
        }
    }
}
