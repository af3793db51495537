/*
 * Abstract queries over the launch records, returning lists, a count, single events or an array
 * for a time range. The implementing class decides how each query runs.
 */
package app.launcher

/**
 * Access to the recorded launches (LaunchEvent table); the Database hands it out as usageDao()
 * and usageStats().
 */
abstract class UsageDao {
    /** Ids of the items launched since the given time, most recent first, at most limit. */
    abstract fun recentIds(since: Long, limit: Int): List<Int>

    abstract fun getUsageSummariesInRange(start: Long, end: Long): List<UsageSummary>

    abstract fun countLaunches(start: Long, end: Long): Int

    /**
     * Nullable: a range with no launch gives null, and so does lastLaunch.
     */
    abstract fun firstLaunch(start: Long, end: Long): LaunchEvent?

    abstract fun lastLaunch(start: Long, end: Long): LaunchEvent?

    /** The last launch of each app in the range, most recent first. */
    abstract fun lastLaunches(start: Long, end: Long): Array<AppUsageInfo>
}
