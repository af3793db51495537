/*
 * kotlinx serializer for boolean arrays, built on PrimitiveArraySerializer with BooleanSerializer
 * as the element serializer; it writes elements one by one and reads them back into a
 * BooleanArrayBuilder.
 */
package app.launcher;

import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.internal.BooleanArrayBuilder;
import kotlinx.serialization.internal.BooleanSerializer;
import kotlinx.serialization.internal.PrimitiveArraySerializer;

public final class BooleanArraySerializer extends PrimitiveArraySerializer {

    public static final BooleanArraySerializer INSTANCE = new BooleanArraySerializer();

    public BooleanArraySerializer() {
        super(BooleanSerializer.INSTANCE);
    }

    @Override
    public void writeContent(CompositeEncoder encoder, Object content, int size) {
        boolean[] values = (boolean[]) content;

        // Only the first size entries are written, each under its own index: for {true, false} and
        // size 2 it emits element 0 as true, then element 1 as false.
        for (int index = 0; index < size; ++index) {
            encoder.encodeBooleanElement(this.descriptor, index, values[index]);
        }

    }

    @Override
    public void readElement(CompositeDecoder decoder, int index, Object builder, boolean checkIndex) {
        BooleanArrayBuilder arrayBuilder = (BooleanArrayBuilder) builder;
        boolean value = decoder.decodeBooleanElement(this.descriptor, index);
        // ensureCapacity is called before the store at position, and position then advances by one
        // per decoded element, so elements land in the order they are read.
        ArrayUtils.ensureCapacity(arrayBuilder, 0, 1, null);
        arrayBuilder.buffer[arrayBuilder.position++] = value;
    }

    @Override
    public int getSize(Object value) {
        // The size is the plain array length, so an empty array gives zero and writes no elements.
        return ((boolean[]) value).length;
    }

    @Override
    public Object toBuilder(Object value) {
        boolean[] values = (boolean[]) value;
        return new BooleanArrayBuilder(values);
    }

    @Override
    public Object empty() {
        return new boolean[0];
    }
}
