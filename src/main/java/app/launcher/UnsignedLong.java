/*
 * Wraps a long read as an unsigned 64-bit value, with unsigned ordering and decimal text.
 */
package app.launcher;

import kotlin.UnsignedKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.CharsKt;

public final class UnsignedLong implements Comparable {

    public final long value;

    public UnsignedLong(long value) {
        this.value = value;
    }

    public static String toUnsignedString(long l) {
        // Non-negative values print the same whether read as signed or unsigned.
        if (l >= 0) {
            CharsKt.checkRadix(10);
            return Long.toString(l, 10);
        }
        // Top bit set: divide the unsigned value by 10 without overflowing
        long quotient = (l >>> 1) / 10 << 1;
        // rem is always below 20, because halving and then doubling drops at most 19 from the true
        // remainder.
        long rem = l - (quotient * 10);
        // Example: for l = -1 (2^64-1), quotient is 1844674407370955160 and rem is 15. These are
        // corrected to 1844674407370955161 and 5, giving 18446744073709551615.
        if (rem >= 10) {
            quotient++;
            rem -= 10;
        }
        CharsKt.checkRadix(10);
        String quotientText = Long.toString(quotient, 10);
        CharsKt.checkRadix(10);
        return Intrinsics.stringPlus(quotientText, Long.toString(rem, 10));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UnsignedLong && value == ((UnsignedLong) o).value;
    }

    @Override
    public int hashCode() {
        // Uses the same mixing as Long.hashCode, so equal values hash equally.
        return (int) (value ^ (value >>> 32));
    }

    @Override
    public String toString() {
        return toUnsignedString(value);
    }

    @Override
    public int compareTo(Object o) {
        // Compares as unsigned, so -1 sorts above Long.MAX_VALUE. A non-UnsignedLong argument
        // throws ClassCastException.
        return UnsignedKt.ulongCompare(value, ((UnsignedLong) o).value);
    }
}
