package app.launcher

import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * A controller that runs its work in a coroutine job
 */
abstract class JobBoundController(
    host: HomeScreen,
    parentPos: LayoutPosition,
    viewAttrs: IntArray = IntArray(0),
    bindHorizontal: Boolean = false,
    parent: SwipeableListItem? = host.repository.provideFeed()
) : SwipeableListItem(
    host,
    parentPos,
    viewAttrs,
    bindHorizontal,
    parent
) {
    /** A page whose parent page is the given feed. */
    constructor(host: HomeScreen, parentPos: LayoutPosition, viewAttrs: IntArray, feed: SwipeableListItem?) :
        this(host, parentPos, viewAttrs, false, feed)

    /**
     * The currently running work job, if any
     */
    var job: Job? = null

    /**
     * Act on the controller being attached
     */
    override fun attach() {
        super.attach()
        // Only AllAppsPage restarts its job when attached
        if (this is AllAppsPage) restartJob()
    }

    abstract suspend fun performWork()

    /**
     * Cancel any running job and start the work again.
     * Once the work completes while the scope is still active, the controller is unattached.
     */
    final override fun restartJob(): Boolean {
        // Cancelling first keeps at most one work job running.
        job?.cancel()
        job = scope.launch {
            performWork()
            // Skipped when the job was cancelled, so a restart that replaced this job does not
            // unattach the controller or clear the newer job.
            if (isActive) {
                unattach()
                job = null
            }
        }
        // Always reports false, whatever the state of the old or new job.
        return false
    }

    /**
     * Reset the state of the page's job.
     */
    override fun resetDirty() {
        dirty = false
        // AllAppsPage keeps its job through a reset, since attach restarts it.
        if (this !is AllAppsPage)
        {
            job?.cancel()
            job = null
        }
    }
}
