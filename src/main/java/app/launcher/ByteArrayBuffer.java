/*
 * A growable byte buffer that takes the given array as its full content. It grows the backing
 * array by doubling, or to the requested size when that is larger. toArray returns only the first
 * size bytes.
 */
package app.launcher;

import java.util.Arrays;

public final class ByteArrayBuffer extends ArrayBuffer<byte[]> {
    public byte[] data;
    public int size;

    public ByteArrayBuffer(byte[] data2) {
        this.data = data2;
        this.size = data2.length;
        // Example: a 3-byte array doubles to 6, and 6 is under 10, so the array grows to 10 while
        // size stays 3.
        ensureCapacity(10);
    }

    @Override
    public Object toArray() {
        return Arrays.copyOf(this.data, this.size);
    }

    @Override
    public int getSize() {
        return this.size;
    }

    @Override
    public void ensureCapacity(int size2) {
        if (this.data.length < size2) {
            int newCapacity = this.data.length * 2;
            // Example: with length 8 and a request for 12, doubling gives 16, which is not below
            // 12, so 16 is used.
            byte[] copyOf = Arrays.copyOf(this.data, size2 < newCapacity ? newCapacity : size2);
            this.data = copyOf;
        }
    }
}
