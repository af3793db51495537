/*
 * Builds a rectangular PaintDrawable whose shader is made for each size it is given. The colours
 * are computed once, and resize lays them along a line between the two edges that gravity selects.
 */
package core

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.graphics.drawable.PaintDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.view.Gravity
import kotlin.math.pow

/** Drawables for the home screen's scrims. */
object ShapeUtils {

    /**
     * A scrim that fades from the colour at the given edge (Gravity.TOP, BOTTOM, LEFT or RIGHT) to
     * transparent at the other, along a cubic curve sampled at numStops points, so the fade has no
     * visible band where it ends.
     */
    @JvmStatic
    fun create(baseColor: Int, numStops: Int, gravity: Int): Drawable {
        // At least two stops, so the divisor stops - 1 is never zero.
        val stops = numStops.coerceAtLeast(2)
        val drawable = PaintDrawable()
        drawable.shape = RectShape()
        val colors = IntArray(stops)
        val alpha = Color.alpha(baseColor)
        for (i in 0 until stops) {
            // Opacity is the stop's position cubed. With 5 stops and alpha 255, the alphas are 0,
            // 3, 31, 107 and 255, so the colour builds up late, near the edge.
            val opacity = (i / (stops - 1f)).toDouble().pow(3.0).toFloat()
            colors[i] = Color.argb((alpha * opacity).toInt(), Color.red(baseColor),
                Color.green(baseColor), Color.blue(baseColor))
        }
        // Masking splits gravity into its two axes. On an axis with neither edge set, both ends
        // stay at 0, so the gradient does not change along that axis.
        val horizontal = gravity and Gravity.HORIZONTAL_GRAVITY_MASK
        val vertical = gravity and Gravity.VERTICAL_GRAVITY_MASK
        drawable.shaderFactory = object : ShapeDrawable.ShaderFactory() {
            override fun resize(width: Int, height: Int): Shader {
                // The gradient runs from the transparent side (x0, y0) to the coloured edge.
                val x0 = if (horizontal == Gravity.LEFT) width.toFloat() else 0f
                val x1 = if (horizontal == Gravity.RIGHT) width.toFloat() else 0f
                val y0 = if (vertical == Gravity.TOP) height.toFloat() else 0f
                val y1 = if (vertical == Gravity.BOTTOM) height.toFloat() else 0f
                return LinearGradient(x0, y0, x1, y1, colors, null, Shader.TileMode.CLAMP)
            }
        }
        return drawable
    }
}
