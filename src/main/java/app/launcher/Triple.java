/*
 * Immutable, serializable value holding three items, any of which may be null, and compared item
 * by item.
 */
package app.launcher;

import java.io.Serializable;
import kotlin.jvm.internal.Intrinsics;

/**
 * Represents a group of three objects.
 */
public final class Triple<A, B, C> implements Serializable {
    public final A first;
    public final B second;
    public final C third;

    public Triple(A first, B second, C third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Only the class is checked, so Triples with any type arguments can be compared.
        if (!(obj instanceof Triple)) return false;

        Triple o = (Triple) obj;
        // Intrinsics.areEqual counts two nulls as equal and otherwise calls equals.
        if (!Intrinsics.areEqual(this.first, o.first)) return false;
        if (!Intrinsics.areEqual(this.second, o.second)) return false;
        if (!Intrinsics.areEqual(this.third, o.third)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // A null item hashes to 0. Items with hashes 1, 2 and 3 give (1*31+2)*31+3 = 1026.
        int result = (this.first == null ? 0 : this.first.hashCode());
        result = result * 31 + (this.second == null ? 0 : this.second.hashCode());
        result = result * 31 + (this.third == null ? 0 : this.third.hashCode());
        return result;
    }

    /**
     * Returns the string representation of the object.
     */
    @Override public String toString() { return "(" + first + "" + ", " + second + "" + ", " + third + "" + ")"; }
}
