/*
 * Keeps at most one running icon load per image view in jobs. Each request first cancels the
 * view's earlier load, then either sets a cached icon at once or clears the view. In the second
 * case it starts a coroutine in the given scope, which sets the loaded icon and drops its own
 * entry. clear cancels and forgets every load still running.
 */
package app.launcher

import android.widget.ImageView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Loads the icons of a list's rows into their image views: a loaded icon shows at once, any other
 * is loaded off the main thread and shows when ready, unless the view got another load meanwhile.
 */
class TileIconLoader(private val scope: CoroutineScope) {
    private val jobs = HashMap<ImageView, Job>()

    /** Returns true when the icon was shown at once. */
    fun loadIcon(source: ListItem, row: OptionItem, view: ImageView): Boolean {
        // Cancelling first keeps a slower earlier load from overwriting this row's icon once the
        // view has been reused for another row.
        jobs.remove(view)?.cancel()
        val cached = source.cachedIcon
        if (cached != null) {
            view.setImageDrawable(cached)
            return true
        }
        // Blanks the view so the previous row's icon does not show while the new one loads.
        view.setImageDrawable(null)
        jobs[view] = scope.launch {
            val icon = source.loadIcon(view.context)
            view.setImageDrawable(icon)
            jobs.remove(view)
        }
        return false
    }

    /** Cancels the loads still running. */
    fun clear() {
        for (job in jobs.values) job.cancel()
        jobs.clear()
    }
}
