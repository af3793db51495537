/*
 * Wraps one mutated drawable and can paint a background colour under it. onBoundsChange shrinks
 * the wrapped drawable by the inset fraction on every side. draw fills the full bounds with the
 * background, skipping it when its alpha is 0, and then lets the wrapper draw the icon. When the
 * resource yields nothing, the resource constructor wraps a transparent ColorDrawable, so there is
 * always a drawable to wrap.
 */
package app.launcher

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.DrawableWrapper
import androidx.core.content.ContextCompat

/**
 * An icon of its own (mutated) so it can be tinted alone: from a drawable resource, or an icon
 * tinted with a colour and drawn inset over a background colour (the menu items' icons).
 */
class TintedIconDrawable private constructor(
    icon: Drawable,
    private val backgroundColor: Int,
    private val inset: Float,
) : DrawableWrapper(icon) {

    /**
     * Transparent background and inset 0: the icon fills the bounds and nothing is painted under
     * it.
     */
    constructor(context: Context, resId: Int) :
        this(ContextCompat.getDrawable(context, resId)?.mutate() ?: ColorDrawable(0), Color.TRANSPARENT, 0f)

    /**
     * [icon] tinted [iconColor], drawn over [backgroundColor] with [inset] (a fraction of the
     * size) left free on each side.
     */
    constructor(context: Context, icon: Drawable, iconColor: Int, backgroundColor: Int, inset: Float = DEFAULT_INSET) :
        this(icon.mutate().also { it.setTint(iconColor) }, backgroundColor, inset)

    /** Java form of the default argument: bit 16 of [mask] picks the default inset. */
    constructor(context: Context, icon: Drawable, iconColor: Int, backgroundColor: Int, inset: Float, mask: Int) :
        this(context, icon, iconColor, backgroundColor, if (mask and 16 != 0) DEFAULT_INSET else inset)

    override fun onBoundsChange(bounds: Rect) {
        // Worked: 96×96 bounds with the default inset of 1/6 give dx = dy = 16, so the icon spans
        // 16 to 80 on both axes. Fractions are truncated by toInt.
        val dx = (bounds.width() * inset).toInt()
        val dy = (bounds.height() * inset).toInt()
        // This override replaces the wrapper's own bounds handling, so the inner bounds are set
        // only here.
        drawable?.setBounds(bounds.left + dx, bounds.top + dy, bounds.right - dx, bounds.bottom - dy)
    }

    override fun draw(canvas: Canvas) {
        if (Color.alpha(backgroundColor) != 0) {
            canvas.save()
            // drawColor fills the whole clip, so clipping to the bounds keeps the background
            // inside this drawable.
            canvas.clipRect(bounds)
            canvas.drawColor(backgroundColor)
            canvas.restore()
        }
        super.draw(canvas)
    }

    companion object {
        /** The free space on each side of an icon over a background: the safe zone of adaptive icons. */
        const val DEFAULT_INSET = 1f / 6f
    }
}
