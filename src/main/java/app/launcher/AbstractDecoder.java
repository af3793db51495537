/*
 * Gives kotlinx.serialization a positional decoder base: subclasses supply the four integer reads,
 * and the element methods ignore descriptor and index and call the matching single-value read, so
 * values come off the source strictly in the order a serializer asks for them. Structures, inline
 * values and nested composites all reuse this same object, and no begin or end markers are read.
 * Boolean, floating, char, string and collection-size reads all end in decodeUntyped, which
 * throws. The class also declares abstract hooks for storage, views, item lists, suppressed errors
 * and runnable scheduling, which it never calls itself.
 */
package app.launcher;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.lifecycle.LiveData;

import java.util.List;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.SerializationException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;
import kotlinx.serialization.DeserializationStrategy;
import kotlinx.serialization.SerializationStrategy;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.modules.SerializersModuleCollector;

@SuppressLint("AddedAbstractMethod")
public abstract class AbstractDecoder implements Decoder, CompositeDecoder {

    public AbstractDecoder() {
    }

    public AbstractDecoder(DefaultConstructorMarker marker) {
    }

    public abstract boolean isReady();

    public abstract LiveData observeStatus();

    public abstract SourceType getModule();

    public abstract String readTag();

    public abstract boolean isActive();

    public abstract void clearState();

    public abstract KSerializer findSerializer(KClass type, List list);

    public abstract DeserializationStrategy findLoader(KClass type, String name);

    public abstract void setCallback(SerializersModuleCollector callback);

    public abstract void saveString(String key, String value);

    public abstract long getTimestamp();

    public abstract void storeInt(String key, int value);

    public abstract void writeInt(String key, int value);

    public abstract void storeLong(String key, long value);

    public abstract void putString(String key, String value);

    public abstract void storeString(String key, String value);

    public abstract void writeString(String key, String value);

    public abstract View findViewById(int i);

    public abstract void setItems(List list);

    public abstract List getItems();

    public abstract void addSuppressed(Throwable first, Throwable second);

    public abstract void recordSuppressed(Throwable first, Throwable second);

    public abstract void setAdapter(BufferedByteSink bufferedByteSink);

    public abstract SerializationStrategy decodeValue(KClass type, Object obj);

    @Override
    public abstract byte decodeByte();

    @Override
    public abstract short decodeShort();

    @Override
    public abstract int decodeInt();

    @Override
    public abstract long decodeLong();

    /**
     * Reporting every value as non-null means decodeNullableSerializableElement never reaches
     * decodeNull unless a subclass overrides this.
     */
    @Override
    public boolean decodeNotNullMark() {
        return true;
    }

    @Override
    public Void decodeNull() {
        return null;
    }

    // Untyped values are not supported here, so these always fail.
    @Override
    public boolean decodeBoolean() {
        decodeUntyped();
        throw null;
    }

    @Override
    public float decodeFloat() {
        decodeUntyped();
        throw null;
    }

    @Override
    public double decodeDouble() {
        decodeUntyped();
        throw null;
    }

    @Override
    public char decodeChar() {
        decodeUntyped();
        throw null;
    }

    @Override
    public String decodeString() {
        decodeUntyped();
        throw null;
    }

    @Override
    public Decoder decodeInline(SerialDescriptor descriptor) {
        return this;
    }

    /**
     * Returning true tells generated serializers to read elements one after another in declaration
     * order instead of asking decodeElementIndex which field comes next.
     */
    @Override
    public boolean decodeSequentially() {
        return true;
    }

    /**
     * Each element read drops the descriptor and index and just takes the next value of that type.
     */
    @Override
    public byte decodeByteElement(SerialDescriptor serialDescriptor, int index) {
        return decodeByte();
    }

    @Override
    public short decodeShortElement(SerialDescriptor serialDescriptor, int index) {
        return decodeShort();
    }

    @Override
    public int decodeIntElement(SerialDescriptor serialDescriptor, int index) {
        return decodeInt();
    }

    @Override
    public long decodeLongElement(SerialDescriptor serialDescriptor, int index) {
        return decodeLong();
    }

    @Override
    public boolean decodeBooleanElement(SerialDescriptor serialDescriptor, int index) {
        return decodeBoolean();
    }

    @Override
    public float decodeFloatElement(SerialDescriptor serialDescriptor, int index) {
        return decodeFloat();
    }

    @Override
    public double decodeDoubleElement(SerialDescriptor serialDescriptor, int index) {
        return decodeDouble();
    }

    @Override
    public char decodeCharElement(SerialDescriptor serialDescriptor, int index) {
        return decodeChar();
    }

    @Override
    public String decodeStringElement(SerialDescriptor serialDescriptor, int index) {
        return decodeString();
    }

    @Override
    public Object decodeNullableSerializableElement(SerialDescriptor descriptor,
            int index,
            DeserializationStrategy deserializer,
            Object previousValue) {
        // A nullable deserializer decodes directly; otherwise the not-null mark decides, and with
        // the base mark always true both cases call decodeSerializableValue.
        if (deserializer.getDescriptor().isNullable() || decodeNotNullMark()) {
            return decodeSerializableValue(deserializer);
        }
        return decodeNull();
    }

    /**
     * The descriptor, index and previousValue are ignored, so an earlier value is replaced rather
     * than merged.
     */
    @Override
    public Object decodeSerializableElement(SerialDescriptor descriptor, int index, DeserializationStrategy deserializer, Object previousValue) {
        return decodeSerializableValue(deserializer);
    }

    @Override
    public Object decodeSerializableValue(DeserializationStrategy deserializer) {
        // The deserializer calls back into this object's decode methods, so its reads advance the
        // same source.
        return deserializer.deserialize(this);
    }

    /**
     * No opening marker is consumed; the nested structure is read by this same decoder, which is
     * why endStructure has nothing to do.
     */
    @Override
    public CompositeDecoder beginStructure(SerialDescriptor descriptor) {
        return this;
    }

    @Override
    public void endStructure(SerialDescriptor descriptor) {
    }

    /**
     * Collections can't be read through this base class because their size lookup fails, so a
     * subclass that needs lists or maps must override it.
     */
    @Override
    public int decodeCollectionSize(SerialDescriptor descriptor) {
        decodeUntyped();
        throw null;
    }

    @Override
    public int decodeElementIndex(SerialDescriptor descriptor) {
        // -1 is CompositeDecoder.DECODE_DONE, so a serializer that loops on indexes would stop at
        // once; sequential decoding avoids that loop.
        return -1;
    }

    /**
     * The message names the runtime subclass through its Kotlin class, so the error shows which
     * concrete decoder was asked for an unsupported value.
     */
    public Object decodeUntyped() {
        throw new SerializationException(Reflection.getOrCreateKotlinClass(getClass()) + " can't retrieve untyped values");
    }

    public abstract void scheduleRunnable(Runnable runnable);

    public abstract void dispatch(Runnable runnable);
}
