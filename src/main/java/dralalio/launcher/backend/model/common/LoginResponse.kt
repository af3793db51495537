/*
 * Either field may be null. Writing puts JSON null for it, and reading maps a null, missing or
 * non-string value back to null, so an object with only an error comes back with only an error.
 * serializer() always returns the one instance built here.
 */
package dralalio.launcher.backend.model.common

import dralalio.launcher.backend.model.common.JsonModelSerializer.Companion.string
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/** The licence server's answer: a licence token (JWT), or an error text. */
class LoginResponse(@JvmField val token: String?, @JvmField val error: String?) {
    companion object {
        private val SERIALIZER = JsonModelSerializer<LoginResponse>("LoginResponse",
            {
                JsonObject(mapOf(
                    "token" to (it.token?.let(::JsonPrimitive) ?: JsonNull),
                    "error" to (it.error?.let(::JsonPrimitive) ?: JsonNull),
                ))
            },
            { LoginResponse(it.string("token"), it.string("error")) })

        fun serializer(): KSerializer<LoginResponse> = SERIALIZER
    }
}
