/*
 * Turns the billing callback into a CompletableDeferred that a coroutine can await for the query's
 * result and list.
 */
package app.launcher

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener
import com.android.billingclient.api.SkuDetailsResult
import kotlinx.coroutines.CompletableDeferred

/** Completes the deferred with the first answer of a SKU details query. */
class SkuDetailsDeferredListener(private val deferred: CompletableDeferred<SkuDetailsResult>) : SkuDetailsResponseListener {
    override fun onSkuDetailsResponse(result: BillingResult, list: List<SkuDetails>?) {
        // complete takes effect only once, so a later answer to the same listener is ignored.
        deferred.complete(SkuDetailsResult(result, list))
    }
}
