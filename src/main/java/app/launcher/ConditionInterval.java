/*
 * Holds one weather interval as plain final fields with value equality, hashing and a readable
 * string, so intervals compare and print by content.
 */
package app.launcher;

import java.util.Objects;

/**
 * A stretch of time, [startTime, endTime) in epoch milliseconds, in which the shown weather stays
 * the same: its icon resource, temperature, rain probability and whether it rains.
 */
public final class ConditionInterval {
    public final int icon;
    public final float temperature;
    public final float precipitationProbability;
    public final boolean isRainy;
    public final long startTime;
    public final long endTime;

    public ConditionInterval(int icon, float temperature, float precipitationProbability, boolean isRainy,
            long startTime, long endTime) {
        this.icon = icon;
        this.temperature = temperature;
        this.precipitationProbability = precipitationProbability;
        this.isRainy = isRainy;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ConditionInterval)) return false;
        ConditionInterval that = (ConditionInterval) o;
        // Floats compare with ==, so readings must match exactly. The interval bounds take part
        // too, so the same weather over different times is not equal.
        return icon == that.icon && temperature == that.temperature
                && precipitationProbability == that.precipitationProbability && isRainy == that.isRainy
                && startTime == that.startTime && endTime == that.endTime;
    }

    @Override
    public int hashCode() {
        // Objects.hash boxes the six fields into an array and combines their hash codes in this
        // order.
        return Objects.hash(icon, temperature, precipitationProbability, isRainy, startTime, endTime);
    }

    @Override
    public String toString() {
        // The text lists every field in declaration order, in the same shape as a Kotlin data
        // class.
        return "ConditionInterval(icon=" + icon + ", temperature=" + temperature + ", precipitationProbability="
                + precipitationProbability + ", isRainy=" + isRainy + ", startTime=" + startTime + ", endTime=" + endTime + ')';
    }
}
