/*
 * Reacts only to vertical nested scrolls. Scroll the child does not consume pulls the content, and
 * while a pull is on, scroll back toward rest is taken before the child sees it. totalDrag adds up
 * raw pixels, while draggingDown or draggingUp fixes the direction and the scale pivot for the
 * whole pull. Every step reports to the listeners. When the nested scroll stops, the pull either
 * dismisses or animates back and resets.
 */
package dralalio.launcher.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import app.launcher.Animations
import kotlin.math.abs
import kotlin.math.log10
import kotlin.math.min

/**
 * A frame whose content can be pulled on past the ends of its scrolling child (nested
 * scrolling): the content follows the finger with growing resistance and shrinks a little. Let
 * go beyond [dragDismissDistance], the [listeners] are told to dismiss; otherwise the content
 * springs back.
 */
class ElasticDragDismissFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    interface DragDismissListener {
        /**
         * The content was pulled: [elasticOffset] is the pulled share of the dismiss distance
         * (0..1, with resistance), [elasticOffsetPixels] the content's offset, [rawOffset] and
         * [rawOffsetPixels] the same without resistance.
         */
        fun onDragging(elasticOffset: Float, elasticOffsetPixels: Float, rawOffset: Float, rawOffsetPixels: Float)

        /** The content was let go beyond the dismiss distance. */
        fun onDragDismiss()
    }

    val listeners: MutableList<DragDismissListener> = ArrayList()

    /** How far the content must be pulled to dismiss, in pixels. */
    var dragDismissDistance: Float = 112f * resources.displayMetrics.density

    /** How strongly the content resists the pull (0 none, 1 full). */
    var dragElasticity: Float = 0.8f

    /** The scale of the content at the dismiss distance. */
    var dragDismissScale: Float = 0.95f

    private var totalDrag = 0f
    private var draggingDown = false
    private var draggingUp = false

    /**
     * Scrolls with no vertical axis are declined, so this frame gets no further callbacks for
     * them.
     */
    override fun onStartNestedScroll(child: View, target: View, nestedScrollAxes: Int): Boolean =
        nestedScrollAxes and View.SCROLL_AXIS_VERTICAL != 0

    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray) {
        // A pull that turns back is taken here, before the child scrolls again.
        if (draggingDown && dy > 0 || draggingUp && dy < 0) {
            dragScale(dy)
            // Claiming all of dy keeps the child from scrolling while the content returns.
            consumed[1] = dy
        }
    }

    override fun onNestedScroll(target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int) {
        // What the child could not scroll (it is at an end) pulls the content.
        dragScale(dyUnconsumed)
    }

    override fun onStopNestedScroll(child: View) {
        // The raw pull is compared, not the elastic offset, so dismissing takes
        // dragDismissDistance of scroll past the child's end.
        if (abs(totalDrag) >= dragDismissDistance) {
            // Iterates over a copy so a listener may remove itself while it is told. On dismiss,
            // the pull state and the transforms are left as they are.
            for (listener in listeners.toList()) {
                listener.onDragDismiss()
            }
        } else {
            animate()
                .translationY(0f)
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(200L)
                .setInterpolator(Animations.decelerate)
                .start()
            totalDrag = 0f
            draggingDown = false
            draggingUp = false
            // Listeners hear a zero offset at once, before the 200 ms spring-back has finished.
            dispatchDrag(0f, 0f, 0f, 0f)
        }
    }

    private fun dragScale(scroll: Int) {
        if (scroll == 0) return
        totalDrag += scroll

        // A new pull picks its direction and the side of the content it shrinks towards.
        if (scroll < 0 && !draggingUp && !draggingDown) {
            draggingDown = true
            pivotY = height.toFloat()
        } else if (scroll > 0 && !draggingDown && !draggingUp) {
            draggingUp = true
            pivotY = 0f
        }

        // The offset grows logarithmically with the pull: 1 at the dismiss distance.
        var dragFraction = log10(1 + abs(totalDrag) / dragDismissDistance).toFloat()
        var dragTo = dragFraction * dragDismissDistance * dragElasticity
        if (draggingUp) dragTo = -dragTo
        translationY = dragTo

        // The scale reaches dragDismissScale only once the fraction hits 1, which takes a pull of
        // nine times the dismiss distance, and it stays there beyond that.
        val scale = 1 - (1 - dragDismissScale) * min(1f, dragFraction)
        scaleX = scale
        scaleY = scale

        // Back at the start (or past it): the pull is over.
        if (draggingDown && totalDrag >= 0 || draggingUp && totalDrag <= 0) {
            totalDrag = 0f
            dragTo = 0f
            dragFraction = 0f
            draggingDown = false
            draggingUp = false
            translationY = 0f
            scaleX = 1f
            scaleY = 1f
        }
        // The last two values are the raw pull: its share of the distance capped at 1, and
        // totalDrag itself with its sign.
        dispatchDrag(dragFraction, dragTo, min(1f, abs(totalDrag) / dragDismissDistance), totalDrag)
    }

    private fun dispatchDrag(elasticOffset: Float, elasticOffsetPixels: Float, rawOffset: Float, rawOffsetPixels: Float) {
        for (listener in listeners.toList()) {
            listener.onDragging(elasticOffset, elasticOffsetPixels, rawOffset, rawOffsetPixels)
        }
    }
}
