/*
 * Holds four strings, each written as a JSON string under its own name. The reader accepts any
 * object and turns each missing or non-string field into an empty string instead of failing.
 * SERIALIZER is built once and handed out by serializer().
 */
package dralalio.launcher.backend.model.common

import dralalio.launcher.backend.model.common.JsonModelSerializer.Companion.string
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * Asks the licence server for a licence token of one purchase: the product, its purchase token,
 * the client id and the device binding data.
 */
class LoginRequest(
    @JvmField val productId: String,
    @JvmField val purchaseToken: String,
    @JvmField val clientId: String,
    @JvmField val requestData: String,
) {
    companion object {
        private val SERIALIZER = JsonModelSerializer<LoginRequest>("LoginRequest",
            {
                JsonObject(mapOf(
                    "productId" to JsonPrimitive(it.productId),
                    "purchaseToken" to JsonPrimitive(it.purchaseToken),
                    "clientId" to JsonPrimitive(it.clientId),
                    "requestData" to JsonPrimitive(it.requestData),
                ))
            },
            {
                // For {"productId":"p"}, the result has productId "p" and the other three fields
                // empty.
                LoginRequest(it.string("productId") ?: "", it.string("purchaseToken") ?: "",
                    it.string("clientId") ?: "", it.string("requestData") ?: "")
            })

        fun serializer(): KSerializer<LoginRequest> = SERIALIZER
    }
}
