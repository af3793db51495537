/*
 * Abstract base that is at once a kotlinx Encoder, a CompositeEncoder and a Firebase
 * ComponentContainer, leaving single-value writes, element marking and many unrelated callbacks to
 * subclasses. Each element method calls encodeValue with the descriptor and index, then delegates
 * to the matching single-value write. The container side turns type lookups into provider lookups
 * and returns the provider's current value. A static instance field is shared by all users of the
 * class.
 */
package app.launcher;

import android.graphics.Path;
import android.graphics.Typeface;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Set;

import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.SerializationStrategy;
import kotlinx.serialization.encoding.CompositeEncoder;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.inject.Provider;

/**
 * Base encoder whose element methods first mark the element with {@link #encodeValue(SerialDescriptor, int)}
 * and then write the value with the matching single-value method.
 */
public abstract class AbstractEncoder implements ComponentContainer, Encoder, CompositeEncoder {

    public static AbstractEncoder instance;

    public AbstractEncoder() {
        super();
    }

    public AbstractEncoder(String name) {
    }

    /**
     * Rejects types that reflection could not instantiate. The interface check must come first,
     * because getModifiers reports ABSTRACT for interfaces too, so swapping the checks would give
     * interfaces the abstract-class message. A concrete class passes with no effect.
     */
    public static void assertInstantiable(Class type) {
        int modifiers = type.getModifiers();
        if (Modifier.isInterface(modifiers)) {
            throw new UnsupportedOperationException(StringBuilders.create("Interface can't be instantiated! Interface name: ")
                    .append(type.getName()).toString());
        }
        if (Modifier.isAbstract(modifiers)) {
            throw new UnsupportedOperationException(StringBuilders.create("Abstract class can't be instantiated! Class name: ")
                    .append(type.getName()).toString());
        }
    }

    public abstract void onTypefaceLoaded(Typeface typeface, boolean flag);

    public abstract void onTypefaceRequestFailed(int reason);

    public abstract Object newInstance(Class type) throws IllegalAccessException, InvocationTargetException;

    public abstract long currentTime();

    public abstract void setValue(Object target, float value);

    public abstract float getValue(Object target);

    public abstract void handleEvent(Event event);

    public abstract List filterByName(List items, String name);

    public abstract Path getPath(float startX, float startY, float endX, float endY);

    @Override
    public abstract void encodeBoolean(boolean value);

    @Override
    public void encodeBooleanElement(SerialDescriptor descriptor, int index, boolean value) {
        // The mark comes before the value, and its boolean result is not consulted, so the value
        // is written whatever encodeValue returns; the other element methods follow the same
        // order.
        encodeValue(descriptor, index);
        encodeBoolean(value);
    }

    @Override
    public abstract void encodeByte(byte value);

    @Override
    public void encodeByteElement(SerialDescriptor descriptor, int index, byte value) {
        encodeValue(descriptor, index);
        encodeByte(value);
    }

    @Override
    public abstract void encodeShort(short value);

    @Override
    public void encodeShortElement(SerialDescriptor descriptor, int index, short value) {
        encodeValue(descriptor, index);
        encodeShort(value);
    }

    @Override
    public abstract void encodeFloat(float value);

    @Override
    public void encodeFloatElement(SerialDescriptor descriptor, int index, float value) {
        encodeValue(descriptor, index);
        encodeFloat(value);
    }

    @Override
    public abstract void encodeDouble(double value);

    @Override
    public void encodeDoubleElement(SerialDescriptor descriptor, int index, double value) {
        encodeValue(descriptor, index);
        encodeDouble(value);
    }

    @Override
    public void encodeCharElement(SerialDescriptor descriptor, int index, char value) {
        // A char element is written as a one-character string, so 'x' goes out as "x".
        encodeValue(descriptor, index);
        ((JsonStreamingEncoder) this).encodeString(String.valueOf(value));
    }

    @Override
    public void encodeStringElement(SerialDescriptor descriptor, int index, String value) {
        encodeValue(descriptor, index);
        encodeString(value);
    }

    @Override
    public abstract void encodeString(String value);

    @Override
    public abstract void encodeInt(int value);

    @Override
    public void encodeIntElement(SerialDescriptor descriptor, int index, int value) {
        encodeValue(descriptor, index);
        encodeInt(value);
    }

    @Override
    public abstract void encodeLong(long value);

    @Override
    public void encodeLongElement(SerialDescriptor descriptor, int index, long value) {
        encodeValue(descriptor, index);
        encodeLong(value);
    }

    /**
     * Called with the descriptor and element index before every element write in this class; the
     * subclass decides what marking an element means.
     */
    public abstract boolean encodeValue(SerialDescriptor descriptor, int index);

    @Override
    public CompositeEncoder beginCollection(SerialDescriptor descriptor, int structureDescriptor) {
        // The collection size passed in is not used, so a collection is opened the same way as any
        // structure with that descriptor.
        return beginStructure(descriptor);
    }

    @Override
    public abstract void encodeSerializableValue(SerializationStrategy serializer, Object value);

    @Override
    public void encodeSerializableElement(SerialDescriptor descriptor, int index, SerializationStrategy serializer, Object value) {
        encodeValue(descriptor, index);
        encodeSerializableValue(serializer, value);
    }

    /**
     * Writing a non-null mark emits nothing, so no marker precedes a non-null value.
     */
    @Override
    public void encodeNotNullMark() {
        // nothing to write
    }

    @Override
    public Set setOf(Class type) {
        // Takes the value of the set provider registered for the type and casts it to Set.
        return (Set) setOfProvider(type).get();
    }

    @Override
    public Object get(Class type) {
        Provider provider = getProvider(type);
        // A type with no provider yields null instead of an exception.
        if (provider == null) {
            return null;
        }
        return provider.get();
    }

}
