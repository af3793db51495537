/*
 * Growable int array buffer whose logical size starts at the input array's length.
 */
package app.launcher;

import java.util.Arrays;

public final class IntArrayBuffer extends AbstractBuffer<int[]> {

    public int[] data;
    public int size;

    public IntArrayBuffer(int[] input) {
        data = input;
        size = input.length;
        // Makes room for at least 10 slots; size keeps the input length.
        ensureCapacity(10);
    }

    @Override public Object snapshot() { return Arrays.copyOf(data, size); }

    @Override public void ensureCapacity(int capacity) {
        int[] current = data;
        if (current.length < capacity) {
            // Growth at least doubles: a length of 10 with a requested capacity of 11 gives 20
            // slots.
            data = Arrays.copyOf(current, Math.max(capacity, current.length * 2));
        }
    }

    @Override public int size() { return size; }
}
