/*
 * Immutable inclusive time span with an extra float, which the two-argument constructor sets to 0.
 * Equality, hashing and toString all cover start, end and rainChance together, so two spans with
 * equal times but different rainChance are not equal.
 */
package app.launcher;

import java.util.Objects;

/**
 * A span of time in epoch milliseconds, [start, end]. Weather partitions also carry the peak
 * rain intensity of the span ({@code rainChance}, 0 when dry).
 */
public final class TimeRange {
    public final long start;
    public final long end;
    public final float rainChance;

    public TimeRange(long start, long end) {
        this(start, end, 0f);
    }

    public TimeRange(long start, long end, float rainChance) {
        this.start = start;
        this.end = end;
        this.rainChance = rainChance;
    }

    /**
     * Both ends count: for start 10 and end 20, times 10 and 20 give true and 21 gives false. A
     * range whose end is before its start contains no time.
     */
    public boolean contains(long time) {
        return start <= time && time <= end;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TimeRange)) return false;
        TimeRange that = (TimeRange) o;
        return start == that.start && end == that.end && rainChance == that.rainChance;
    }

    @Override
    public int hashCode() {
        return Objects.hash(start, end, rainChance);
    }

    @Override
    public String toString() {
        return "TimeRange(start=" + start + ", end=" + end + ", rainChance=" + rainChance + ')';
    }
}
