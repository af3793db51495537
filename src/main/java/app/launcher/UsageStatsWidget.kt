/*
 * Computes today's screen time as the sum of every app's foreground time since local midnight,
 * kept in StatsLoader.screenTimeToday until the next reload. UsageAccess and StatsLoader are
 * independent of each other: reload does not check the permission itself.
 */
package app.launcher

import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.SharedPreferences
import java.util.Calendar

/**
 * The screen-time line of the at-a-glance header: today's total foreground time of all apps,
 * reloaded while the widget is on and usage access is granted.
 */
class UsageStatsWidget(
    @JvmField val preferences: SharedPreferences,
    @JvmField val usageAccess: UsageAccess,
    @JvmField val statsLoader: StatsLoader,
) {
    /** Whether the app may read usage statistics. */
    class UsageAccess(private val permissionManager: PermissionManager) {
        fun isGranted(): Boolean = permissionManager.hasUsageStatsAccess()
    }

    /** Sums today's foreground time from UsageStatsManager. */
    class StatsLoader(private val context: Context) {
        @JvmField
        var screenTimeToday: Long = 0L

        fun reload() {
            // Without the service the method returns early and the previous total stays as it was.
            val manager = context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager? ?: return
            // Midnight of today in the default time zone; at 14:30 the queried window is 00:00 to
            // 14:30.
            val start = Calendar.getInstance().apply {
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }.timeInMillis
            val stats = manager.queryAndAggregateUsageStats(start, System.currentTimeMillis())
            // The total is in milliseconds; an empty result gives 0.
            screenTimeToday = stats.values.sumOf { it.totalTimeInForeground }
        }
    }
}
