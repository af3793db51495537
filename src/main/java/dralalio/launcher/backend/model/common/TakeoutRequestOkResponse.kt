package dralalio.launcher.backend.model.common

import dralalio.launcher.backend.model.common.JsonModelSerializer.Companion.string
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/** The usage service's answer to a takeout request: where the user's data can be downloaded. */
class TakeoutRequestOkResponse(@JvmField val url: String) {
    companion object {
        private val SERIALIZER = JsonModelSerializer<TakeoutRequestOkResponse>("TakeoutRequestOkResponse",
            { JsonObject(mapOf("url" to JsonPrimitive(it.url))) },
            { TakeoutRequestOkResponse(it.string("url") ?: throw kotlinx.serialization.SerializationException("url missing")) })

        fun serializer(): KSerializer<TakeoutRequestOkResponse> = SERIALIZER
    }
}

/** The usage service's refusal of a takeout request, with its error text. */
class TakeoutRequestErrorResponse(@JvmField val error: String?) {
    companion object {
        private val SERIALIZER = JsonModelSerializer<TakeoutRequestErrorResponse>("TakeoutRequestErrorResponse",
            { JsonObject(mapOf("error" to (it.error?.let(::JsonPrimitive) ?: kotlinx.serialization.json.JsonNull))) },
            { TakeoutRequestErrorResponse(it.string("error")) })

        fun serializer(): KSerializer<TakeoutRequestErrorResponse> = SERIALIZER
    }
}
