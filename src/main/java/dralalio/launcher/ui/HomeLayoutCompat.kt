package dralalio.launcher.ui

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

/*
 * Members of the layout library under the names the home activity's compiled code calls them by.
 * The home activity sets all four parent constraints of its background view to the parent (0), so
 * that view fills the root.
 */

var ConstraintLayout.LayoutParams.vza0VodUgpCI: Int
    get() = startToStart
    set(value) {
        startToStart = value
    }

var ConstraintLayout.LayoutParams.V5pnh231JziRAH3QzQLji1G0Db7: Int
    get() = endToEnd
    set(value) {
        endToEnd = value
    }

var ConstraintLayout.LayoutParams.L8cuqZvBUgQj: Int
    get() = topToTop
    set(value) {
        topToTop = value
    }

var ConstraintLayout.LayoutParams.WrATj7P2Dc64e2lM4fkqjY3w5: Int
    get() = bottomToBottom
    set(value) {
        bottomToBottom = value
    }

/** Scrolls the list to the position (the home activity keeps a list resting at the top there). */
fun RecyclerView.mdCh35bayIn(position: Int) = scrollToPosition(position)
