/*
 * Implements a suspending function of a CoroutineScope, so a caller launches it in a scope. It
 * ticks until that scope is cancelled or the end time passes. It writes the holder's subtitle
 * view, so it has to run on the main thread.
 */
package app.launcher

import android.text.format.DateUtils
import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlin.coroutines.Continuation

/**
 * Counts down the time left of a promotion in its tile's subtitle, once a second, until the
 * promotion ends at timeMillis (epoch milliseconds); an ended promotion shows no subtitle.
 */
class PromotionUpdateTask(
    private val timeMillis: Long,
    private val holder: PurchaseTileAdapter.PromotionViewHolder,
    @Suppress("UNUSED_PARAMETER") adapter: PurchaseTileAdapter,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val subtitle = holder.subtitleView
        while (scope.isActive) {
            val left = timeMillis - System.currentTimeMillis()
            if (left <= 0L) {
                subtitle.visibility = View.GONE
                return
            }
            subtitle.visibility = View.VISIBLE
            // Shows whole seconds left, rounded down. At 5300 ms it shows 00:05 and the delay is
            // 301 ms, so the next pass sees just under 5000 and shows 00:04.
            subtitle.text = DateUtils.formatElapsedTime(left / 1000L)
            // Wakes on the next full second of the time left.
            delay(left % 1000L + 1L)
        }
    }
}
