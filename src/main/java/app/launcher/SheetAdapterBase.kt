/*
 * Builds the frame of a selection sheet on top of a dimmed bottom sheet: it finds the header and
 * list views in the inflated sheet layout, sets the title and pro badge, and gives the list a
 * vertical layout manager. Subclasses pick whether the sheet opens expanded, which also decides
 * whether the top margin is adjusted. They get onAnimationEnd once the layers are reset after the
 * opening.
 */
package app.launcher

import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import dralalio.launcher.R

/**
 * Controller of a sheet that lists rows (SheetList) under a title row: the title, a small image
 * and the pro badge when the sheet offers pro features.
 */
abstract class SheetAdapterBase<S : PopupSlot>(
    host: DialogHost,
    sheet: S,
    title: CharSequence,
    showProBadge: Boolean,
) : DimmedSheet<S>(host, sheet, R.layout.dialog_sheet_selection) {

    /**
     * Both lookups run after the DimmedSheet constructor has inflated
     * R.layout.dialog_sheet_selection, because superclass initialization comes first.
     */
    val headerView: View = contentView.findViewById(R.id.header_view)
    val recyclerView: RecyclerView = contentView.findViewById(R.id.recycler_view)

    /** While true the sheet keeps its state (it is being filled). */
    @get:JvmName("isSheetAnimating") @set:JvmName("setSheetAnimating")
    var isAnimating: Boolean
        get() = suppressed
        set(value) {
            // Stored in the inherited suppressed flag; the JvmName getter and setter keep the Java
            // names distinct from any isAnimating of the base class.
            suppressed = value
        }

    /** Whether the sheet's layers are still drawn in hardware for its opening. */
    var layerAnimating = true

    /** The theme attributes of the sheet's drag-to-dismiss. */
    val swipeDismissAttrs = intArrayOf(R.attr.dragDismissDistance, R.attr.dragDismissFraction,
        R.attr.dragDismissScale, R.attr.dragElasticity)

    init {
        contentView.findViewById<TextView>(R.id.header_text_view).text = title
        contentView.findViewById<View>(R.id.pro_badge).isVisible = showProBadge
        // The layout manager uses the host's activity as its context, so the list lays out top to
        // bottom.
        recyclerView.layoutManager = LinearLayoutManager(host.activity)
    }

    /** Whether the sheet opens fully expanded rather than at its collapsed height. */
    open fun isExpandable() = false

    /**
     * Only expandable sheets adjust their top margin.
     */
    override fun shouldAdjustTopMargin() = isExpandable()

    fun expandSheet() {
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    fun setExpanded(expanded: Boolean) {
        behavior.state = if (expanded) BottomSheetBehavior.STATE_EXPANDED else BottomSheetBehavior.STATE_COLLAPSED
    }

    override fun resetLayers() {
        super.resetLayers()
        // Called after the base reset, so a subclass sees the layers already back to normal.
        onAnimationEnd()
    }

    /** The sheet has settled after its opening. */
    open fun onAnimationEnd() {}
}
