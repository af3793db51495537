/*
 * Writes sku and token as JSON strings. Reading fills a missing or non-string field with an empty
 * string, so for {"sku":"s"} the token comes back empty.
 */
package dralalio.launcher.backend.model.common

import dralalio.launcher.backend.model.common.JsonModelSerializer.Companion.string
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/** Asks the purchase server about one subscription purchase: its SKU and purchase token. */
class PurchaseInfoRequest(@JvmField val sku: String, @JvmField val token: String) {
    companion object {
        private val SERIALIZER = JsonModelSerializer<PurchaseInfoRequest>("PurchaseInfoRequest",
            { JsonObject(mapOf("sku" to JsonPrimitive(it.sku), "token" to JsonPrimitive(it.token))) },
            { PurchaseInfoRequest(it.string("sku") ?: "", it.string("token") ?: "") })

        /**
         * Always the same instance, built once in the companion.
         */
        fun serializer(): KSerializer<PurchaseInfoRequest> = SERIALIZER
    }
}
