/*
 * Adapts a subscription purchase to the suspend-function shape a coroutine launcher takes. Each
 * invocation builds a new SubscriptionPurchaseFlow from the stored billing manager and activity,
 * and runs it.
 */
package app.launcher

import android.app.Activity
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/** Runs a SubscriptionPurchaseFlow as a coroutine block (a purchase dialog's subscribe button). */
class SubscriptionPurchaseTask(
    private val billing: PurchaseManager,
    private val activity: Activity,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        SubscriptionPurchaseFlow(billing, activity)()
    }
}
