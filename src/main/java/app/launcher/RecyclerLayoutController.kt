package app.launcher

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dralalio.launcher.R
import dralalio.launcher.scrollbar.ScrollbarHandle
import dralalio.launcher.scrollbar.ScrollbarView
import dralalio.launcher.ui.HomeIconPackGridLayoutManager
import dralalio.launcher.ui.HomeListLayoutManager
import dralalio.launcher.ui.HomeTabletGridLayoutManager
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/** Attaches the helper to [view], or detaches it with null. */
fun ItemTouchHelper.attachTo(view: RecyclerView?) = attachToRecyclerView(view)

class RecyclerLayoutController(
    context: Context,
    @JvmField val recyclerView: RecyclerView,
    val scrollbarView: ScrollbarView,
    handle: ScrollbarHandle,
    val header: SearchToolbar,
) : KoinComponent {

    companion object

    @JvmField val adapterSet: ItemRepository = get()

    // Two columns: on tablets when enabled in the preferences, otherwise in landscape when there is room
    val isTablet = get<SharedPreferences>().let { preferences ->
        if (context.resources.getBoolean(R.bool.is_tablet)) {
            preferences.getBoolean("dralalio.launcher.key.USE_2C_LAYOUT_ON_LARGE_SCREEN", true)
        } else {
            context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE &&
                context.resources.getBoolean(R.bool.landscape_has_room_for_two_columns)
        }
    }

    val tileMargin = if (isTablet) {
        CommonUtils.getDimenPixels(context, R.dimen.tile_grid_margin)
    } else {
        0
    }

    var endMarginExtra = 0

    val scrollbarController = ScrollbarController(scrollbarView, handle, this)

    val itemAnimator: RecyclerView.ItemAnimator = TileItemAnimator(recyclerView.context)

    private val touchListener = ScrollTouchListener(context, scrollbarView)

    var isCompactLayout: Boolean = false

    val layoutConfig = LayoutConfig(scrollbarView)

    var topInset = 0

    var bottomPadding = 0

    var minStartMargin = 0

    val itemTouchHelper: ItemTouchHelper

    init {
        recyclerView.adapter = adapterSet.adapter

        itemTouchHelper = ItemTouchHelper(adapterSet.dragCallback).apply {
            attachToRecyclerView(recyclerView)
        }

        // Limits of cached views per view type
        recyclerView.recycledViewPool.run {
            // View types 0 and 10 keep up to 40 cached views each; types 2, 18 and 6 keep one.
            setMaxRecycledViews(0, 40)
            setMaxRecycledViews(10, 40)
            setMaxRecycledViews(2, 1)
            setMaxRecycledViews(18, 1)
            setMaxRecycledViews(6, 1)
        }

        // Fixed size means adapter changes do not trigger a full relayout of the RecyclerView
        // itself.
        recyclerView.setHasFixedSize(true)
        recyclerView.setOnTouchListener(touchListener)
        // Set the customized edge effect
        recyclerView.edgeEffectFactory = scrollbarView.EdgeEffectFactory()

        scrollbarView.setScrollbar(scrollbarController)

        // The decoration is only needed when tiles have a margin to offset the negative padding.
        if (tileMargin != 0)
            recyclerView.addItemDecoration(TileSpacingDecoration())

        // Must follow the decoration and adapter setup, since it also applies the margins.
        applyLayoutManager()

        layoutConfig.touchListener = touchListener

        recyclerView.scheduleLayoutAnimation()
        // Animations stay off during the first layout so items appear without change animations.
        setItemAnimatorEnabled(false)
        // Hidden until the delayed task runs
        recyclerView.alpha = 0f
        // After 250 ms the delayed task runs; the list stays fully transparent until then.
        recyclerView.postDelayed(TaskRunnable(this, recyclerView, 1), 250L)
    }

    fun getFirstVisiblePosition(): Int? =
        when (val lm = recyclerView.layoutManager) {
            is LinearLayoutManager -> lm.findFirstVisibleItemPosition()
            is GridLayoutManager -> lm.findFirstVisibleItemPosition()
            else -> null
        }?.takeIf { it != RecyclerView.NO_POSITION }

    /** The first row shown, or null when none is. */
    fun firstVisiblePosition(): Int? = getFirstVisiblePosition()

    /** The inset at the start side: the list's start margin does not go below it. */
    var startPadding: Int
        get() = minStartMargin
        set(value) {
            minStartMargin = value
        }

    /** The inset at the end side, added to the list's end margin. */
    var endPadding: Int
        get() = endMarginExtra
        set(value) {
            endMarginExtra = value
        }

    /** How far the list is scrolled. */
    inner class ScrollState {
        /** The list's vertical scroll offset, in pixels. */
        val offset: Int get() = recyclerView.computeVerticalScrollOffset()
    }

    val scrollState = ScrollState()

    /** The helper dragging the rows of the list. */
    val itemDragHelper: ItemTouchHelper get() = itemTouchHelper

    fun setHomeListFlag(flag: Boolean) {
        (recyclerView.layoutManager as? HomeListLayoutManager)?.isPaddingEnabled = flag
    }

    /** While the scrollbar scrolls the list, its item animations are off (active false). */
    fun setScrollbarActive(active: Boolean) {
        setItemAnimatorEnabled(active)
    }

    fun setItemAnimatorEnabled(animated: Boolean) {
        // Returns early when the wanted state already holds, so the animator is not reassigned
        // needlessly.
        if ((recyclerView.itemAnimator != null) == animated)
            return
        recyclerView.itemAnimator = if (animated) itemAnimator else null
    }

    /**
     * Sets the layout manager for the current mode and updates the margins.
     */
    fun applyLayoutManager() {
        if (isCompactLayout) {
            when {
                // The compact grid is only set up once the view is laid out with no layout
                // pending.
                ViewCompat.isLaidOut(recyclerView) &&
                    !recyclerView.isLayoutRequested -> {
                    recyclerView.layoutManager =
                        HomeIconPackGridLayoutManager(recyclerView.context, layoutConfig)
                }
                else -> recyclerView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int,
                    ) {
                        // Removed first so the manager is replaced once, not on every later
                        // layout.
                        v.removeOnLayoutChangeListener(this)
                        // Set the layout manager once the next layout has happened
                        recyclerView.layoutManager =
                            HomeIconPackGridLayoutManager(recyclerView.context, layoutConfig)
                    }
                })
            }
        } else {
            recyclerView.layoutManager =
                if (isTablet) {
                    val lm = HomeTabletGridLayoutManager(
                        recyclerView.context,
                        layoutConfig,
                        adapterSet.adapter,
                    )
                    // The tablet grid measures itself rather than using RecyclerView auto-measure.
                    lm.isAutoMeasureEnabled = false
                    lm
                } else {
                    HomeListLayoutManager(recyclerView.context, layoutConfig)
                }
        }

        // The scrollbar is only shown outside the compact layout.
        scrollbarView.setScrollbarEnabled(!isCompactLayout)
        updateMargins()
    }

    fun updateMargins() {
        val resources = recyclerView.resources

        val paddingHorizontal: Int
        val marginStart: Int
        val marginEnd: Int
        val marginVertical: Int

        if (isCompactLayout) {
            paddingHorizontal = 0
            // In compact mode the list starts below the toolbar box plus a medium margin, so it
            // depends on the header already being laid out.
            marginVertical = header.toolbarBox.bottom +
                resources.getDimensionPixelOffset(R.dimen.mediumMargin)
            marginStart = resources.getDimensionPixelOffset(R.dimen.toolbar_box_margin_horizontal)
            marginEnd = marginStart
        } else {
            // With a tile margin of 8 px, padding is -8 on each side and the decoration adds 8 to
            // each item, so tile edges align with the margins.
            paddingHorizontal = -tileMargin
            // The field the icon search shows over the list (the toolbar not docked) keeps the
            // rows below it.
            marginVertical = if (header.isHidden || header.isDocked) topInset else header.toolbarBox.bottom
            marginStart =
                resources.getDimensionPixelOffset(R.dimen.tile_horizontalMargin)
            marginEnd =
                resources.getDimensionPixelOffset(R.dimen.tile_horizontalMargin_end_combined)
        }

        // Negative horizontal padding, made up for by the item decoration's offsets
        recyclerView.setPadding(
            paddingHorizontal,
            marginVertical,
            paddingHorizontal,
            bottomPadding,
        )

        (recyclerView.layoutParams as ViewGroup.MarginLayoutParams).apply {
            // The start margin never goes below minStartMargin.
            this.marginStart = maxOf(marginStart, minStartMargin)
            // endMarginExtra is added on top of the mode's own end margin.
            this.marginEnd = marginEnd + endMarginExtra
            // Reassigning the params makes the view request a new layout with the new margins.
            recyclerView.layoutParams = this
        }
    }

    /**
     * Gives each item the tile margin on both sides, except in the compact layout.
     */
    inner class TileSpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            position: Int,
            parent: RecyclerView,
        ) {

            // In compact mode tiles get no extra spacing, matching the zero padding there.
            val horizontalSpacing = if (isCompactLayout) {
                0
            } else {
                tileMargin
            }

            outRect.left = horizontalSpacing
            outRect.right = horizontalSpacing
        }
    }
}
