/*
 * Produces a benefit row's icon when invoked, returning it at once without suspending.
 */
package app.launcher

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import kotlin.coroutines.Continuation

/** The icon of a pro benefit row: a drawable resource tinted in the row's colour. */
class BenefitIcon(
    private val iconRes: Int,
    private val color: Int,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : Function2<Context, Continuation<Drawable>, Any?> {
    override fun invoke(context: Context, continuation: Continuation<Drawable>): Any? {
        // mutate gives the drawable its own state, so the tint does not reach other drawables
        // loaded from the same resource; a resource that gives no drawable returns null.
        val drawable = ContextCompat.getDrawable(context, iconRes)?.mutate() ?: return null
        drawable.setTint(color)
        return drawable
    }
}
