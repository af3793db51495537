/*
 * Pairs a value with its integer position and gives the pair value-based equality, so equal pairs
 * match in sets, maps and list lookups.
 */
package app.launcher;

import kotlin.jvm.internal.Intrinsics;

public final class IndexedValue<T> {
    public final int index;
    public final T value;

    public IndexedValue(int index, T value) {
        this.index = index;
        this.value = value;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof IndexedValue) {
                IndexedValue that = (IndexedValue)other;
                // Two instances are equal only when both index and value match;
                // Intrinsics.areEqual treats two null values as equal.
                if (this.index == that.index && Intrinsics.areEqual(this.value, that.value)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        int result = this.index;
        Object element = this.value;
        // For index 2 and a value hashing to 7, the result is 7 + 2*31 = 69; a null value counts
        // as 0.
        int hash = (element != null ? element.hashCode() : 0) + result * 31;
        return hash;
    }

    @Override
    public String toString() {
        return StringBuilders.create("IndexedValue(index=").append(this.index).append(", value=")
                .append(this.value).append(')').toString();
    }
}
