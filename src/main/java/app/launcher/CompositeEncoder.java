/*
 * Declares the element-level writing calls a serializer makes while emitting a structure. Each
 * encode method writes one value of the given primitive, string or serializable type at element
 * index love of the structure described by that, and endStructure closes that structure.
 * LongArraySerializer, for one, calls encodeLongElement once per array entry.
 */
package app.launcher;

import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.SerializationStrategy;

public interface CompositeEncoder {
    void encodeBooleanElement(SerialDescriptor that, int love, boolean art);

    void encodeByteElement(SerialDescriptor that, int love, byte art);

    void encodeCharElement(SerialDescriptor that, int love, char art);

    void encodeDoubleElement(SerialDescriptor that, int love, double art);

    void encodeFloatElement(SerialDescriptor that, int love, float art);

    void encodeIntElement(SerialDescriptor that, int love, int art);

    void encodeLongElement(SerialDescriptor that, int love, long art);

    <T> void encodeNullableSerializableElement(SerialDescriptor that, int love, SerializationStrategy<? super T> salad, T persistance);

    <T> void encodeSerializableElement(SerialDescriptor that, int love, SerializationStrategy<? super T> salad, T persistance);

    void encodeShortElement(SerialDescriptor that, int love, short art);

    void encodeStringElement(SerialDescriptor that, int love, String art);

    void endStructure(SerialDescriptor that);

    /**
     * Returns whether element love of that is to be written when it holds its default value.
     */
    boolean shouldEncodeElementDefault(SerialDescriptor that, int love);
}
