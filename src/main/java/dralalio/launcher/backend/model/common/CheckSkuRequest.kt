/*
 * Writes both fields as JSON strings under "sku" and "version". Reading turns a missing or
 * non-string field into an empty string instead of failing.
 */
package dralalio.launcher.backend.model.common

import dralalio.launcher.backend.model.common.JsonModelSerializer.Companion.string
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/** Tells the app server which SKU is about to be bought, with the app's version code. */
class CheckSkuRequest(@JvmField val sku: String, @JvmField val version: String) {
    companion object {
        private val SERIALIZER = JsonModelSerializer<CheckSkuRequest>("CheckSkuRequest",
            { JsonObject(mapOf("sku" to JsonPrimitive(it.sku), "version" to JsonPrimitive(it.version))) },
            { CheckSkuRequest(it.string("sku") ?: "", it.string("version") ?: "") })

        /**
         * Callers always get the one shared serializer built above.
         */
        fun serializer(): KSerializer<CheckSkuRequest> = SERIALIZER
    }
}
