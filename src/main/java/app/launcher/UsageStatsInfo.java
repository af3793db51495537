/*
 * Value holder for one millisecond count, with equality, hash and text all derived from that
 * single field.
 */
package app.launcher;

/** Today's screen time for the at-a-glance snapshot. */
public final class UsageStatsInfo {
    public final long screenTimeMillis;

    public UsageStatsInfo(long screenTimeMillis) {
        this.screenTimeMillis = screenTimeMillis;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof also rejects null, so equals(null) is false.
        return o instanceof UsageStatsInfo && ((UsageStatsInfo) o).screenTimeMillis == screenTimeMillis;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(screenTimeMillis);
    }

    @Override
    public String toString() {
        return "UsageStatsInfo(screenTimeMillis=" + screenTimeMillis + ')';
    }
}
