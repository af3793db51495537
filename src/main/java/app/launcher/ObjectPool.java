/*
 * A fixed-capacity stack of reusable objects backed by an array. release pushes an object into the
 * next free slot and acquire pops the most recently released one. When kind is 0, any object is
 * accepted. For any other kind, release first uses contains to reject an object that is already
 * pooled.
 */
package app.launcher;

public class ObjectPool {
    public final Object[] items;
    public int size;
    // Kind 1 (and any other than 0) rejects releasing an object already in the pool.
    public final int kind;

    /**
     * Both branches allocate the same way, so capacity is fixed at maxSize: a maxSize of 4 gives
     * four slots, and 0 or less throws.
     */
    public ObjectPool(int maxSize, int kinds) {
        kind = kinds;
        if(kind != 1) {
            if (maxSize <= 0) {
                throw new IllegalArgumentException("The max pool size must be > 0");
            } else {
                items = new Object[maxSize];
            }
        } else {
            if (maxSize <= 0) {
                throw new IllegalArgumentException("The max pool size must be > 0");
            } else {
                items = new Object[maxSize];
            }
        }
    }

    public Object acquire() {
        switch (kind) {
            case 0:
                if (size > 0) {

                    final int lastIndex = size - 1;
                    final Object item = items[lastIndex];
                    // Clearing the slot means the pool no longer holds the object it hands out.
                    items[lastIndex] = null;
                    size = lastIndex;
                    return item;
                } else return null;
            // Returns null when the pool is empty, so callers must create an object themselves.
            case 1:
            default:
                if (size > 0) {
                    final int lastIndex = size - 1;
                    final Object item = items[lastIndex];
                    items[lastIndex] = null;
                    size = lastIndex;
                    return item;
                } else return null;

        }
    }

    /**
     * Compares by identity, not equals, and scans only the first size slots, which are the filled
     * ones.
     */
    public boolean contains(Object obj) {
        for (int i = 0; i < size; i++) {
            if (items[i] == obj) {
                return true;
            }
        }
        return false;
    }

    public boolean release(Object obj) {
        boolean success = false;
        switch (kind) {
            case 0:
                if (size < items.length) {
                    items[size] = obj;
                    size++;
                    success = true;
                    int shifted = 3>>1;
                }
                break;

            case 1:
            default:
                // The duplicate check comes before the capacity check, so a duplicate throws even
                // when the pool is full.
                if (contains(obj)) {
                    throw new IllegalStateException("Already in the pool!");
                }
                // A full pool returns false and keeps nothing: with size 4 and four slots, the
                // object is not stored.
                if (size < items.length) {
                    items[size] = obj;
                    size++;
                    success = true;
                }
                break;
            }
        return success;
        }
}
