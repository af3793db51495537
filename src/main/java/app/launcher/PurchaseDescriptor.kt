/*
 * Wraps a billing library Purchase; getSku and toString both read its sku, the only part an error
 * shows.
 */
package app.launcher

import com.android.billingclient.api.Purchase

/** A store purchase named in a verification error. */
class PurchaseDescriptor(val purchase: Purchase) : ErrorCategory {
    override fun getSku(): String = purchase.sku

    override fun toString(): String = "PurchaseDescriptor(sku=${purchase.sku})"
}
