/*
 * Exposes values of the billing library's SkuDetails, Purchase and PurchaseHistoryRecord as
 * extensions compiled into one class named BillingExtensions, so Java code calls them as static
 * methods that take the object first. Each one reads a public property. Where a value can be
 * missing, such as a purchase with no SKUs or no order id, it falls back to an empty string. The
 * JSON readers parse originalJson again on every call.
 */
@file:JvmName("BillingExtensions")

package app.launcher

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.SkuDetails
import org.json.JSONObject

/*
 * Members the app reads on the billing library's SkuDetails and Purchase under the names of its
 * own copy of the billing client; they answer from the public API of the served library.
 */

/** The details as JSON. */
val SkuDetails.YQ56KqvXSpiiXbbiVpE: JSONObject
    get() = JSONObject(originalJson)

/** The details as the original JSON text. */
val SkuDetails.G2RoPnR6mjwPxMnS: String
    get() = originalJson

/** The package the SKU belongs to, empty when the details name none. */
fun SkuDetails.vmEczVguy77NhTpH(): String = JSONObject(originalJson).optString("packageName")

/** The purchase token, the key of a purchase. */
fun Purchase.aKx4YyhsFI(): String = purchaseToken

/** The first SKU of the purchase. */
fun Purchase.sku(): String = skus.firstOrNull() ?: ""

/** The time of the purchase in epoch milliseconds. */
fun Purchase.gKesc7U3Xch9mX2uRRqbMSasuImCG(): Long = purchaseTime

/** The order id of the purchase, empty when the store gives none. */
fun Purchase.G2RoPnR6mjwPxMnS(): String = orderId ?: ""

/** The state of the purchase (Purchase.PurchaseState). */
fun Purchase.YQ56KqvXSpiiXbbiVpE(): Int = purchaseState

/** Whether the purchase is acknowledged. */
fun Purchase.vbXSw0SEbra70AvT8kK(): Boolean = isAcknowledged

/** The first SKU of the purchase. */
val Purchase.sku: String
    get() = skus.firstOrNull() ?: ""

/** The first SKU of the history record. */
val PurchaseHistoryRecord.sku: String
    get() = skus.firstOrNull() ?: ""

/** Parses the original JSON of a billing object; unreadable JSON gives an empty object. */
fun jsonOf(originalJson: String?): JSONObject = try {
    // A null text parses as an empty object.
    JSONObject(originalJson ?: "{}")
} catch (e: org.json.JSONException) {
    // Malformed text also gives an object with no keys, so callers cannot tell it from a null
    // input.
    JSONObject()
}
