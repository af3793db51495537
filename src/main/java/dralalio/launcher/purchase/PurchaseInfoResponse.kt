package dralalio.launcher.purchase

import dralalio.launcher.backend.model.common.JsonModelSerializer
import dralalio.launcher.backend.model.common.JsonModelSerializer.Companion.boolean
import dralalio.launcher.backend.model.common.JsonModelSerializer.Companion.int
import dralalio.launcher.backend.model.common.JsonModelSerializer.Companion.long
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * The purchase server's record of a subscription purchase: its payment state (0 pending, 1
 * received, 2 free trial, 3 deferred), expiry time and whether it renews.
 */
class PurchaseInfoResponse(
    @JvmField val paymentState: Int,
    @JvmField val expiryTimeMillis: Long,
    @JvmField val autoRenewing: Boolean,
) {
    companion object {
        private val SERIALIZER = JsonModelSerializer<PurchaseInfoResponse>("PurchaseInfoResponse",
            {
                JsonObject(mapOf(
                    "paymentState" to JsonPrimitive(it.paymentState),
                    "expiryTimeMillis" to JsonPrimitive(it.expiryTimeMillis),
                    "autoRenewing" to JsonPrimitive(it.autoRenewing),
                ))
            },
            {
                PurchaseInfoResponse(it.int("paymentState") ?: 0, it.long("expiryTimeMillis") ?: 0L,
                    it.boolean("autoRenewing") ?: false)
            })

        fun serializer(): KSerializer<PurchaseInfoResponse> = SERIALIZER
    }
}
