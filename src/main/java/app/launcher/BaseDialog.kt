/*
 * Builds the dialog's frame lazily. The first read of container creates it, gives it bottom-sheet
 * or full-size layout parameters depending on the root, inflates the layout when one is named,
 * adds it to the root and listens for one layout pass. The layout id is resolved through layoutId,
 * then layoutResource, then getSheetLayout, so a subclass may override any one of them; 0 means no
 * layout, and inflateView then hands back the frame itself. Closing runs dismiss, then
 * startDismiss, then dispatchUpdate.
 */
package app.launcher

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * Controller of a dialog that puts its own views over the host: a frame ([container]) in the
 * sheet root holding the dialog's layout. When the root is a CoordinatorLayout the frame is a
 * bottom sheet. The layout is named by [layoutId] (or [layoutResource], or [getSheetLayout]).
 */
abstract class BaseDialog<DM : PopupSlot>(
    host: DialogHost,
    @JvmField val viewModel: DM,
) : BaseController<DM>(host, viewModel), ViewTreeObserver.OnGlobalLayoutListener {

    /** Inflates with the host activity's theme. */
    @JvmField
    val inflater: LayoutInflater = LayoutInflater.from(host.activity)

    /** Colours of the host's theme by resource id. */
    @JvmField
    val componentProvider = ColorLookup()

    open val layoutId: Int get() = layoutResource

    open val layoutResource: Int get() = getSheetLayout()

    /** The layout of the sheet; 0 when the dialog names it through [layoutId] instead. */
    open fun getSheetLayout(): Int = 0

    /** Where the dialog's frame goes: the host's dialog container unless a subclass has its own. */
    open fun getSheetRoot(): ViewGroup = host.dialogContainer

    /**
     * Stays null until container is built with a non-zero layout id.
     */
    private var inflated: View? = null

    /**
     * LazyThreadSafetyMode.NONE does no locking, so the first read must not race another thread;
     * every later read returns the same frame.
     */
    val container: ViewGroup by lazy(LazyThreadSafetyMode.NONE) {
        val root = getSheetRoot()
        val frame = FrameLayout(host.activity)
        if (root is CoordinatorLayout) {
            // Wrap-content height with a BottomSheetBehavior lets the coordinator place the frame
            // as a sheet.
            frame.layoutParams = CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { behavior = BottomSheetBehavior<View>() }
        } else {
            // Outside a coordinator the frame fills the root.
            frame.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
            // Above the floating button and its word (6dp, 12dp pressed), as the sheets are.
            frame.elevation = 16 * host.activity.resources.displayMetrics.density
        }
        // The id chain is read only once, when the frame is built, so a later change in the value
        // it returns has no effect.
        val layout = layoutId
        if (layout != 0) {
            // Inflating against the frame without attaching gives the view layout params from the
            // frame before it is added.
            inflated = inflater.inflate(layout, frame, false).also { frame.addView(it) }
        }
        // The frame is added to the root on the first read, so merely reading container puts the
        // dialog on screen.
        root.addView(frame)
        frame.viewTreeObserver.addOnGlobalLayoutListener(this)
        frame
    }

    /** The dialog's layout inside [container]. */
    fun inflateView(): View {
        // Reading container forces the lazy build, so inflated is set whenever a layout is named.
        container
        return inflated ?: container
    }

    private var firstLayoutDone = false

    /** The first layout pass of the dialog's views. */
    override fun onGlobalLayout() {
        // The flag and the removal make this body run only once; later calls do nothing.
        if (!firstLayoutDone) {
            firstLayoutDone = true
            container.viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
    }

    /** A dialog the user may close with back or a tap outside. */
    open fun isCancelable(): Boolean = model.isCancelable

    /** Closes the dialog: it plays its exit and tells the dialog manager it is gone. */
    open fun dismiss() {
        startDismiss()
    }

    /**
     * Tells the dialog manager the dialog is gone, which detaches this controller; subclasses
     * that animate out start the animation after this and remove their views at its end.
     */
    open fun startDismiss() {
        dispatchUpdate()
    }

    /** Called when the controller is detached, before its scope ends. */
    open fun onDestroyView() {}

    open fun onDestroy() {}

    override fun detach() {
        // The view hook runs before the controller hook, and both run before the base detach.
        onDestroyView()
        onDestroy()
        super.detach()
    }

    inner class ColorLookup {
        /**
         * Resolves the colour with the host activity, so it follows that activity's theme.
         */
        operator fun get(colorRes: Int): Int = ContextCompat.getColor(host.activity, colorRes)
    }
}
