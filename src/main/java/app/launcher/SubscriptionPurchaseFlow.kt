/*
 * Offers the user's single active pro subscription a purchase of the current SKU for the same
 * plan. Purchase history is read on the IO dispatcher, the plan type picks an offer or default
 * SKU, its details are queried, and the billing flow is launched with the old purchase passed in.
 * Any missing piece ends the call quietly.
 */
package app.launcher

import android.app.Activity
import dralalio.launcher.util.BRException
import dralalio.launcher.util.SwitchCaseException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SubscriptionPurchaseFlow(
    private val billing: PurchaseManager,
    private val activity: Activity
) {

    suspend operator fun invoke() {
        // Looks for exactly one active pro subscription and starts a purchase of the current SKU for its plan,
        // passing the existing subscription along.
        val subs = withContext(Dispatchers.IO) {
            billing.proCache.queryPurchaseHistory()
        }

        // singleOrNull yields null for zero matches and also for two or more, so users with
        // several active pro subscriptions are skipped too.
        val existingSub = subs.singleOrNull { it.isActive() && billing.parseProSku(it.sku) == ProductType.PRO_SUB } ?: return

        val planType = billing.parsePlanType(existingSub.sku) ?: return

        val targetSku: String = when (planType) {
            // The offer's SKU wins; the default is used when there is no offer, no skuConfig, or a
            // null SKU.
            PlanType.Primary -> billing.getActiveOffer()?.skuConfig?.primarySku ?: billing.getDefaultSkus().primarySku
            PlanType.Secondary -> billing.getActiveOffer()?.skuConfig?.secondarySku ?: billing.getDefaultSkus().secondarySku
            else -> throw SwitchCaseException(planType)
        }

        val skuDetails = billing.querySkuDetails(listOf(targetSku), sub = true)
        // An empty result ends the call without launching anything.
        if (skuDetails.isEmpty()) return

        // Only BRException is swallowed; other exceptions still reach the caller.
        try {
            billing.launchBillingFlow(
                activity,
                skuDetails.first(),
                existingSub,
            )
        } catch (e: BRException) {
            // ignored
        }
    }
}
