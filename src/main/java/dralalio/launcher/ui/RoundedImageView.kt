/*
 * Clips the image's drawing to a rounded rectangle built anew on each draw from cornerRadius and
 * the corner bit mask. Both values are read once from the layout attributes. Setting them later
 * does not redraw the view by itself.
 */
package dralalio.launcher.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import dralalio.launcher.R

/**
 * An image view whose content is clipped to rounded corners: app:cornerRadius gives the radius,
 * app:roundedCorners which corners are rounded (all by default).
 */
class RoundedImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    var cornerRadius: Float
    var roundedCorners: Int

    private val path = Path()
    private val rect = RectF()

    init {
        // Indexes 0 and 1 below follow the order of this array.
        val a = context.obtainStyledAttributes(attrs, intArrayOf(com.google.android.material.R.attr.cornerRadius, R.attr.roundedCorners))
        try {
            cornerRadius = a.getDimension(0, 0f)
            roundedCorners = a.getInt(1, ALL)
        } finally {
            a.recycle()
        }
    }

    override fun onDraw(canvas: Canvas) {
        // With no radius or no corners, the image draws unclipped and no path is built.
        if (cornerRadius <= 0f || roundedCorners == 0) {
            super.onDraw(canvas)
            return
        }
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        val r = cornerRadius
        fun radius(flag: Int) = if (roundedCorners and flag != 0) r else 0f
        // Path.addRoundRect takes x and y radius pairs clockwise from the top-left. Example:
        // roundedCorners 3 (TOP_LEFT or TOP_RIGHT) rounds only the top two corners.
        val radii = floatArrayOf(
            radius(TOP_LEFT), radius(TOP_LEFT), radius(TOP_RIGHT), radius(TOP_RIGHT),
            radius(BOTTOM_RIGHT), radius(BOTTOM_RIGHT), radius(BOTTOM_LEFT), radius(BOTTOM_LEFT)
        )
        path.reset()
        path.addRoundRect(rect, radii, Path.Direction.CW)
        // Restoring to the saved count keeps the clip from reaching anything drawn after the
        // image.
        val save = canvas.save()
        canvas.clipPath(path)
        super.onDraw(canvas)
        canvas.restoreToCount(save)
    }

    companion object {
        // The flags of the roundedCorners attribute.
        const val TOP_LEFT = 1
        const val TOP_RIGHT = 2
        const val BOTTOM_RIGHT = 4
        const val BOTTOM_LEFT = 8
        /**
         * All four bits set; this is the attribute's default.
         */
        const val ALL = 15
    }
}
