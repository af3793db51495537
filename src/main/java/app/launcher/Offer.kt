/*
 * Bundles an offer's context, time range and SKUs; the text is derived on each read, while the
 * timer is built once from range.start and range.end.
 */
package app.launcher

import android.content.Context

/**
 * A time-limited offer of other pro SKUs: a special offer from the remote values or the welcome
 * offer after the first start. Its text is the given title, or else the message resource.
 */
class Offer(
    val context: Context,
    val range: TimeRange,
    val skus: ProSkus,
    val messageRes: Int = 0,
    val title: CharSequence? = null,
    val requiresTrial: Boolean = false,
) {
    /**
     * A non-null title wins; with none, messageRes 0 means no text.
     */
    val text: CharSequence? get() = title ?: if (messageRes != 0) context.getText(messageRes) else null

    /** The SKUs the purchase screens buy while the offer runs. */
    val skuConfig: ProSkus get() = skus

    /** The offer's countdown: it ends at the end of its time range. */
    val timer: Timer = Timer(range.start, range.end)

    class Timer(val startTime: Long, val endTime: Long) {
        // Example: end 1000 and now 1500 gives 0 instead of -500.
        fun remaining(now: Long = System.currentTimeMillis()): Long = (endTime - now).coerceAtLeast(0L)
    }
}
