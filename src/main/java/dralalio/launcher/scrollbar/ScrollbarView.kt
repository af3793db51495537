/*
 * Holds the list, draws the scrollbar's sections over it and tracks which edge changes have not
 * been drawn yet. Setting either edge length to a new value ORs FLAG_EDGES into invalidationFlags.
 * Every call to this view's invalidate clears all the flags, so a non-zero value means a change
 * that no redraw has picked up yet. Drawing runs the children first and the controller's section
 * drawer last, so the sections sit on top. setScrollbar and setScrollbarEnabled both force that
 * redraw, and theme colours are resolved again on each call rather than kept.
 */
package dralalio.launcher.scrollbar

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.EdgeEffect
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.launcher.ScrollbarController
import dralalio.launcher.R

/**
 * The home list's container: it holds the list, carries the alphabet scrollbar of the list (its
 * controller, whether it is enabled, the edge zones at the top and bottom where it does not
 * reach) and the range the scrollbar springs in (shown at 0, hidden hiddenOffset above).
 */
class ScrollbarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /** The range of the scrollbar's vertical offset and where it rests. */
    class SpringRange {
        /**
         * reset puts value back to maximum; nothing in this class keeps value between minimum and
         * maximum.
         */
        var maximum = 0f
        var minimum = 0f
        /** The range lies above the shown position. */
        var isOverTop = false
        var value = 0f

        /** Back to the shown position. */
        fun reset() {
            value = maximum
        }
    }

    /** The controller of the scrollbar of the list. */
    var controller: ScrollbarController? = null
        private set

    /** The scrollbar shows (not in the compact layout). */
    var scrollbarShown = true
        private set

    /** Height of the zone at the top the scrollbar keeps clear of. */
    var edgeLength = 0
        set(value) {
            // Only a real change sets the flag, so setting the same length twice leaves the flags
            // as they were.
            if (field != value) invalidationFlags = invalidationFlags or FLAG_EDGES
            field = value
        }

    /** Height of the zone at the bottom the scrollbar keeps clear of. */
    var bottomEdgeLength = 0
        set(value) {
            if (field != value) invalidationFlags = invalidationFlags or FLAG_EDGES
            field = value
        }

    /** Changes not drawn yet; the home activity invalidates the view when there are any. */
    var invalidationFlags = 0

    /** The scrollbar's offset when hidden (negative: upward). */
    var hiddenOffset = 0f

    val springAnimator = SpringRange()

    init {
        // Layouts are marked as not drawing by default; this clears that mark so the view takes
        // part in drawing like a plain View.
        setWillNotDraw(false)
    }

    fun setScrollbar(controller: ScrollbarController) {
        this.controller = controller
        invalidate()
    }

    fun setScrollbarEnabled(enabled: Boolean) {
        scrollbarShown = enabled
        invalidate()
    }

    /** Colour of text drawn straight on the wallpaper. */
    fun getTextColorOnWallpaper(): Int = themeColor(R.attr.onWallpaperColor)

    /** Colour of the shadow behind text drawn straight on the wallpaper. */
    fun getTextShadowColorOnWallpaper(): Int = themeColor(R.attr.shadowColorOnWallpaper)

    private fun themeColor(attr: Int): Int {
        val value = TypedValue()
        // Returns 0, a fully transparent colour, when the theme lacks the attribute; resolveRefs
        // set to true follows a reference through to the value it points at.
        return if (context.theme.resolveAttribute(attr, value, true)) value.data else 0
    }

    /** The list first, then the sections of its scrollbar over it. */
    override fun dispatchDraw(canvas: android.graphics.Canvas) {
        super.dispatchDraw(canvas)
        // Without a controller only the list is drawn, and the enabled switch has no effect.
        val scrollbar = controller ?: return
        if (scrollbarShown) scrollbar.sectionDrawer.draw(canvas, scrollbar)
    }

    override fun invalidate() {
        // Clearing first means any invalidate, whatever its cause, counts as having drawn the
        // pending edge changes.
        invalidationFlags = 0
        super.invalidate()
    }

    /** Edge effects of the list inside this view (the platform's overscroll). */
    inner class EdgeEffectFactory : RecyclerView.EdgeEffectFactory() {
        /**
         * Hands back the platform's default effect unchanged, for every direction.
         */
        override fun createEdgeEffect(view: RecyclerView, direction: Int): EdgeEffect =
            super.createEdgeEffect(view, direction)
    }

    companion object {
        /**
         * A bit in invalidationFlags; any further flag needs a bit of its own so the flags can be
         * ORed together.
         */
        const val FLAG_EDGES = 1
    }
}
