/*
 * Writes a long[] by emitting its first n entries as indexed long elements. Reading appends each
 * decoded element to the LongArrayBuilder that toBuilder wraps around an array. One shared
 * INSTANCE is built in the static initializer.
 */
package app.launcher;

/**
 * Serializes primitive long arrays element by element.
 */
public final class LongArraySerializer extends PrimitiveArraySerializer
{
    public static final LongArraySerializer INSTANCE;
    
    static {
        INSTANCE = new LongArraySerializer();
    }
    
    public LongArraySerializer() {
        super(PrimitiveKinds.provideSharedValue);
    }
    
    @Override
    public void write(final CompositeEncoder compositeEncoder, final Object o, final int n) {
        final long[] array = (long[])o;
        // Only the first n entries are written; an n above the array length throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < n; ++i) {
            compositeEncoder.encodeLongElement(this.descriptor, i, array[i]);
        }
    }
    
    @Override
    public Object toBuilder(final Object o) {
        return new LongArrayBuilder((long[])o);
    }
    
    @Override
    public Object empty() {
        return new long[0];
    }
    
    @Override
    public void readElement(final SerialReader serialReader, final int n, final Object o, final boolean b) {
        final LongArrayBuilder longArrayBuilder = (LongArrayBuilder)o;
        // The index n only selects what the reader returns; the value is stored at the builder's
        // own position, so elements must arrive in order.
        final long value = serialReader.readLongElement(this.descriptor, n);
        // grow the backing array by at least one slot before appending
        PrimitiveArrayBuilder.ensureCapacity$default(longArrayBuilder, 0, 1, null);
        // position is advanced after the store, so it counts the elements appended so far.
        longArrayBuilder.array[longArrayBuilder.position++] = value;
    }
    
    @Override
    public int collectionSize(final Object o) {
        return ((long[])o).length;
    }
}
