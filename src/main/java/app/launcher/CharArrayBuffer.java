/*
 * Wraps a char array as a growable buffer whose logical length is tracked separately from the
 * array's capacity.
 */
package app.launcher;

import java.util.Arrays;

public final class CharArrayBuffer extends ArrayBufferBase<char[]> {
    public char[] chars;
    public int size;

    public CharArrayBuffer(char[] data) {
        this.size = data.length;
        chars = data;
        // Guarantees room for at least 10 chars. A 3-char array grows to max(10, 3*2) = 10, and an
        // empty one also grows to 10.
        this.ensureCapacity(10);
    }

    @Override
    public Object getData() {
        // Copies only the first size chars, so spare capacity is not exposed.
        return Arrays.copyOf(chars, size);
    }

    @Override
    public int length() {
        return size;
    }

    @Override
    public void ensureCapacity(int newCapacity) {
        int oldCapacity = chars.length;
        if (oldCapacity < newCapacity) {
            char[] temp = chars;
            // Doubling wins when it is larger: capacity 8 asked to hold 12 becomes 16.
            int newCapacity1 = oldCapacity * 2;
            if (newCapacity < newCapacity1) {
                newCapacity = newCapacity1;
            }
            chars = Arrays.copyOf(temp, newCapacity);
        }
    }
}
