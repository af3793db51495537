/*
 * Receives span-count changes and scroll requests from the home list's layout managers, and keeps
 * the last span count they reported.
 */
package app.launcher

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import common.RecyclerListener
import dralalio.launcher.scrollbar.ScrollbarView

/**
 * What the home list's layout managers report to: the number of columns (the scrollbar is drawn
 * again, as its sections follow the rows) and sideways scrolling, which the home list does not do.
 * It also keeps the touch listener of the list.
 */
class LayoutConfig(private val scrollbarView: ScrollbarView) : RecyclerListener {

    /** The touch listener of the list, set by RecyclerLayoutController. */
    var touchListener: View.OnTouchListener? = null

    /**
     * Starts at one column until a layout manager reports a count; only onSpanCountChanged changes
     * it.
     */
    var spanCount = 1
        private set

    override fun onSpanCountChanged(spanCount: Int) {
        this.spanCount = spanCount
        scrollbarView.invalidate()
    }

    /** The list does not move sideways: nothing of the distance is scrolled. */
    override fun scrollBy(
        delta: Int,
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State,
        layoutManager: RecyclerView.LayoutManager,
    ): Int = 0
}
