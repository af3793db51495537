/*
 * Abstract base dialog that shows its content in a bottom sheet over a dimmed backdrop, and adds
 * both views to the host container at construction. The constructor takes the BottomSheetBehavior
 * from the content view, starts it hidden, and registers a callback that fades the dim as the
 * sheet slides and removes both views once it hides. Each global layout applies insets and then
 * calls updateSheetState, which raises a hidden or settling sheet to expanded or collapsed. Both
 * dismissal paths end in hideSheet, and the dismissing and removed flags keep the hide and the
 * view removal from repeating.
 */
package app.launcher

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.WindowInsetsCompat.Type
import dralalio.launcher.R
import dralalio.launcher.dialog.DialogDismissView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlin.math.max

@Suppress("PropertyName")
abstract class DimmedSheet<DM : DialogBase>(
    host: DialogHost,
    dialog: DM,
    @JvmField val sheetLayout: Int
) : BaseDialog<DM>(host, dialog) {

    /**
     * Assigned in init from contentView's CoordinatorLayout params; construction throws
     * IllegalArgumentException if either cast fails.
     */
    val behavior: BottomSheetBehavior<View>

    /**
     * Set by onGlobalLayout; until then updateSheetState does nothing.
     */
    var laidOut = false
    /**
     * Once set, updateSheetState stops changing state and startDismiss's require fails.
     */
    var dismissing = false
    /**
     * When true, updateSheetState leaves the sheet's state alone.
     */
    var suppressed = false
    /**
     * Lets the callback, the delayed post and the direct path each remove views without repeating
     * it.
     */
    var removed = false
    /**
     * While true, state changes switch hardware layers; resetLayers clears it.
     */
    var animating = false

    val dimView: DialogDismissView = inflater.inflate(
        R.layout.dialog_background_dimm,
        host.container,
        false
    ) as DialogDismissView
    @JvmField
    val sheetRoot: ViewGroup = inflater.inflate(
        R.layout.dialog_sheet_root,
        host.container,
        false
    ) as ViewGroup
    val contentView: ViewGroup

    init {
        // The dim is added first, so it is drawn beneath the sheet root.
        host.container.addView(dimView)
        host.container.addView(sheetRoot)
        dimView.alpha = 0f
        sheetRoot.setOnClickListener { dismiss() }
        
        contentView = container
        
        // Set before the first state change so the opening slide gets hardware layers.
        animating = true
        behavior = contentView.layoutParams
            .let { it as? CoordinatorLayout.LayoutParams ?: throw IllegalArgumentException("The view is not a child of CoordinatorLayout") }
            .let { it.behavior as? BottomSheetBehavior<View> ?: throw IllegalArgumentException("The view is not associated with BottomSheetBehavior") }

        // Starting hidden lets the first updateSheetState slide the sheet up.
        behavior.state = BottomSheetBehavior.STATE_HIDDEN
        behavior.isHideable = true
        val screen = ScreenMetrics.current
        // For example, 2400 - 80 - 48 = 2272 px, so collapsed already shows nearly the full
        // height; false applies it without animation.
        behavior.setPeekHeight(
            screen.height - screen.rawTopPadding - screen.edgeInsets.bottom,
            false
        )
        
        val sheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // The offset runs from -1 when hidden to 0 when collapsed; -0.25 gives alpha 0.75,
                // and any positive offset keeps full dim.
                dimView.alpha = if (slideOffset < 0) 1 + slideOffset else 1f
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    dispatchUpdate()
                    if (!removed) {
                        removeSheet()
                    }
                }
                // The hidden branch above runs before this return, so removal happens even after
                // animating has been cleared.
                if (!animating) return
                // Hardware layers only while the sheet settles
                if (newState == BottomSheetBehavior.STATE_SETTLING) {
                    contentView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
                    dimView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
                } else {
                    resetLayers()
                }
            }
        }
        behavior.addBottomSheetCallback(sheetCallback)
        
        host.inputMethodManager.hideSoftInputFromWindow(contentView.windowToken, 0)
    }

    override fun getSheetLayout() = sheetLayout
    final override fun getSheetRoot() = sheetRoot

    open fun resetLayers() {
        contentView.setLayerType(View.LAYER_TYPE_NONE, null)
        dimView.setLayerType(View.LAYER_TYPE_NONE, null)
        animating = false
    }

    open fun removeSheet() {
        host.container.removeView(sheetRoot)
        host.container.removeView(dimView)
        removed = true
    }

    override fun startDismiss() {
        // A second startDismiss throws IllegalArgumentException instead of hiding twice.
        require(!dismissing)
        super.startDismiss()
        hideSheet()
    }

    /** Closed by the dialog manager (the back key, another dialog over it): the sheet goes too. */
    override fun onDestroyView() {
        hideSheet()
    }

    private fun hideSheet() {
        // Reached twice when onDestroyView follows startDismiss; the second call returns here.
        if (dismissing) return
        dismissing = true
        if (behavior.state != BottomSheetBehavior.STATE_HIDDEN) {
            behavior.state = BottomSheetBehavior.STATE_HIDDEN
            // Removal is also posted for 200 ms later; whichever of this and the HIDDEN callback
            // runs first wins, and the removed flag makes the other a no-op.
            sheetRoot.postOnAnimationDelayed({
                if (!removed) removeSheet()
            }, 200)
        } else {
            // The sheet is already hidden, so views are removed at once.
            if (!removed) removeSheet()
        }
    }

    override fun onGlobalLayout() {
        super.onGlobalLayout()
        laidOut = true
        sheetRoot.useInsets { v, insets, _, padding ->
            val systemBars = insets.getInsetsIgnoringVisibility(Type.systemBars())
            val imeBottom = insets.getInsets(Type.ime()).bottom
            val layoutParams = v.layoutParams as ViewGroup.MarginLayoutParams
            // Visibility-ignoring system-bar insets keep the margin steady when the bars hide.
            layoutParams.topMargin = padding.top + systemBars.top
            v.layoutParams = layoutParams

            val paddedView = bottomPaddedView()
            // At density 2.75 this is 22 px; with the keyboard open the bottom padding becomes 22
            // + max(48, 800) = 822.
            val paddingBottom = (8 * bottomPaddedView().resources.displayMetrics.density).toInt()
            paddedView.setPadding(
                paddedView.paddingLeft,
                paddedView.paddingTop,
                paddedView.paddingRight,
                paddingBottom + max(systemBars.bottom, imeBottom)
            )

            updateSheetState(shouldAdjustTopMargin())
        }
    }

    /**
     * Subclasses can point the bottom inset padding at another view.
     */
    open fun bottomPaddedView(): View = contentView

    @SuppressLint("SwitchIntDef")
    fun updateSheetState(adjustTopMargin: Boolean) {
        if (!dismissing) {
            if (!suppressed && laidOut) {
                // Half-expanded and dragging are left untouched; expanded or collapsed force full
                // dim.
                when (behavior.state) {
                    BottomSheetBehavior.STATE_HALF_EXPANDED -> {
                    }

                    BottomSheetBehavior.STATE_EXPANDED,
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        dimView.alpha = 1f
                    }

                    BottomSheetBehavior.STATE_HIDDEN,
                    BottomSheetBehavior.STATE_SETTLING -> {
                        // On the first layout a HIDDEN sheet with the default false becomes
                        // COLLAPSED at the tall peek height.
                        behavior.state =
                            if (adjustTopMargin) BottomSheetBehavior.STATE_EXPANDED else BottomSheetBehavior.STATE_COLLAPSED
                    }

                    BottomSheetBehavior.STATE_DRAGGING -> {}
                }
            }
        }
    }

    open fun shouldAdjustTopMargin() = false
}
