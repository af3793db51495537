/*
 * Turns a pair of conversion functions into a KSerializer. serialize turns the value into a
 * JsonObject with write and hands that to JsonObject's serializer; deserialize decodes a
 * JsonObject and passes it to read. The descriptor reuses JsonObject's, under the model's name.
 */
package dralalio.launcher.backend.model.common

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.longOrNull

/**
 * Serializer of a server model written and read as one JSON object, for the request and response
 * bodies of the app's servers.
 */
@OptIn(ExperimentalSerializationApi::class)
class JsonModelSerializer<T>(
    name: String,
    private val write: (T) -> JsonObject,
    private val read: (JsonObject) -> T,
) : KSerializer<T> {
    override val descriptor: SerialDescriptor = SerialDescriptor(name, JsonObject.serializer().descriptor)

    override fun serialize(encoder: Encoder, value: T) {
        encoder.encodeSerializableValue(JsonObject.serializer(), write(value))
    }

    override fun deserialize(decoder: Decoder): T = read(decoder.decodeSerializableValue(JsonObject.serializer()))

    companion object {
        // string accepts only JSON strings, while the number helpers parse the primitive's
        // content. For {"a":"5"}, string gives "5" and int gives 5; for {"a":5}, string gives null
        // and int gives 5.
        fun JsonObject.string(key: String): String? = (this[key] as? JsonPrimitive)?.takeIf { it.isString }?.content
        fun JsonObject.int(key: String): Int? = (this[key] as? JsonPrimitive)?.intOrNull
        fun JsonObject.long(key: String): Long? = (this[key] as? JsonPrimitive)?.longOrNull
        fun JsonObject.boolean(key: String): Boolean? = (this[key] as? JsonPrimitive)?.booleanOrNull
    }
}
