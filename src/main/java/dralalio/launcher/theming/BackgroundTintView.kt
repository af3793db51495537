/*
 * Drawing is a single drawColor over the whole canvas, skipped when showTint is off or the colour
 * is fully transparent.
 */
package dralalio.launcher.theming

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import androidx.core.graphics.ColorUtils

/**
 * Full-size view behind the home list that draws a tint colour over the wallpaper while the tint
 * is shown.
 */
class BackgroundTintView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    /** The colour drawn over the wallpaper; callers invalidate after changing it. */
    var tintColor: Int = 0

    var showTint: Boolean = true
        set(value) {
            field = value
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // ushr 24 leaves only the alpha byte, so a colour with zero alpha is never drawn.
        if (showTint && tintColor ushr 24 != 0) {
            canvas.drawColor(tintColor)
        }
    }

    /**
     * Example for blend: opaque black and opaque white give an opaque mid grey, with each channel
     * halfway between the two.
     */
    companion object {
        /** The colour halfway between two colours, alpha included. */
        @JvmStatic
        fun blend(from: Int, to: Int): Int = ColorUtils.blendARGB(from, to, 0.5f)
    }
}
