package app.launcher

/**
 * One launch of a list item (LaunchEvent table): the item's key, the app's key string and label,
 * when it started and how long it lasted.
 */
class LaunchEvent(
    @JvmField val id: Int,
    @JvmField val itemId: Int,
    @JvmField val itemType: Int,
    @JvmField val app: String,
    @JvmField val name: String,
    @JvmField val timestamp: Long,
    @JvmField val duration: Long,
)

/** Launch count and total time of one app over a time range. */
class UsageSummary(
    @JvmField val app: String,
    @JvmField val count: Int,
    @JvmField val time: Long,
)

/** The last launch of one app: its label and when it happened. */
class AppUsageInfo(
    @JvmField val name: String,
    @JvmField val time: Long,
)
