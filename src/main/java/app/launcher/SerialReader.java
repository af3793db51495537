/*
 * Contract for reading a structure element by element against kotlinx.serialization descriptors. A
 * caller begins a structure for a descriptor, obtains element indexes, and reads each element with
 * the typed method that matches its kind, passing the descriptor and index. Nested values are read
 * through a DeserializationStrategy in a plain or nullable form, and each form also takes a value
 * of the element type. A collection size can be read from the descriptor. The nested DefaultImpls
 * class provides a static form of the nullable read that always passes null as that value.
 */
package app.launcher;

import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.DeserializationStrategy;
import kotlinx.serialization.encoding.Decoder;

public interface SerialReader {
    void beginStructure(SerialDescriptor serialDescriptor);

    boolean decodeBooleanElement(SerialDescriptor serialDescriptor, int i);

    byte decodeByteElement(SerialDescriptor serialDescriptor, int i);

    char decodeCharElement(SerialDescriptor serialDescriptor, int i);

    int decodeCollectionSize(SerialDescriptor serialDescriptor);

    double decodeDoubleElement(SerialDescriptor serialDescriptor, int i);

    int decodeElementIndex(SerialDescriptor serialDescriptor);

    float decodeFloatElement(SerialDescriptor serialDescriptor, int i);

    Decoder getSerializersModule();

    int decodeIntElement(SerialDescriptor serialDescriptor, int i);

    long decodeLongElement(SerialDescriptor serialDescriptor, int i);

    short decodeShortElement(SerialDescriptor serialDescriptor, int i);

    String decodeStringElement(SerialDescriptor serialDescriptor, int i);

    boolean getContext();

    <T> T decodeSerializableElement(SerialDescriptor serialDescriptor, int i,
                                    DeserializationStrategy<T> deserializationStrategy, T t);

    <T> T decodeNullableSerializableElement(SerialDescriptor serialDescriptor, int i,
                                            DeserializationStrategy<T> deserializationStrategy, T t);

    /**
     * Stateless holder for a static helper that calls back into whichever SerialReader it is
     * given.
     */
    final class DefaultImpls {
        /**
         * Ignores the mask and the passed default value. It delegates to the nullable
         * decodeNullableSerializableElement with null as the previous value.
         */
        public static Object decodeNullableSerializableElement$default(SerialReader serialReader,
                                                                       SerialDescriptor serialDescriptor, int i,
                                                                       DeserializationStrategy deserializationStrategy, Object obj, int i2, Object obj2) {
            return serialReader.decodeNullableSerializableElement(serialDescriptor, i, deserializationStrategy, null);
        }
    }
}
