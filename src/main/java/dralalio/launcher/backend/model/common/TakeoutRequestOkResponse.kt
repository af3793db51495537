/*
 * Two response models share the file: the OK answer requires its url, while the error answer
 * accepts any object. Each goes through JsonModelSerializer and keeps one serializer instance.
 */
package dralalio.launcher.backend.model.common

import dralalio.launcher.backend.model.common.JsonModelSerializer.Companion.string
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/** The usage service's answer to a takeout request: where the user's data can be downloaded. */
class TakeoutRequestOkResponse(@JvmField val url: String) {
    companion object {
        /**
         * A missing or non-string url throws SerializationException, so decoding fails instead of
         * giving an empty link.
         */
        private val SERIALIZER = JsonModelSerializer<TakeoutRequestOkResponse>("TakeoutRequestOkResponse",
            { JsonObject(mapOf("url" to JsonPrimitive(it.url))) },
            { TakeoutRequestOkResponse(it.string("url") ?: throw kotlinx.serialization.SerializationException("url missing")) })

        fun serializer(): KSerializer<TakeoutRequestOkResponse> = SERIALIZER
    }
}

/** The usage service's refusal of a takeout request: its error text and why (status). */
class TakeoutRequestErrorResponse(@JvmField val error: String?, @JvmField val status: Status = Status.UNKNOWN) {
    /** Why the service refused; a status it names that the app does not know is UNKNOWN. */
    enum class Status { UNKNOWN, INVALID_REQUEST, INVALID_TOKEN, TOO_MANY_REQUESTS, CLOCK_NOT_IN_SYNC, NOTHING_PROCESSED }

    companion object {
        /**
         * status is written as its enum name, and a null error as JSON null. On reading, the name
         * must match exactly: "INVALID_TOKEN" gives INVALID_TOKEN, while "invalid_token", an
         * unknown name or no status gives UNKNOWN.
         */
        private val SERIALIZER = JsonModelSerializer<TakeoutRequestErrorResponse>("TakeoutRequestErrorResponse",
            { JsonObject(mapOf("error" to (it.error?.let(::JsonPrimitive) ?: kotlinx.serialization.json.JsonNull),
                "status" to JsonPrimitive(it.status.name))) },
            { TakeoutRequestErrorResponse(it.string("error"),
                Status.values().firstOrNull { status -> status.name == it.string("status") } ?: Status.UNKNOWN) })

        fun serializer(): KSerializer<TakeoutRequestErrorResponse> = SERIALIZER
    }
}
