package app.launcher

import android.Manifest

suspend fun requestCalendarPermission(fragment: CalendarFeedAdapter) {
    when (fragment.environment.permissionManager.requestPermission(Manifest.permission.READ_CALENDAR)) {
        PermissionResult.PERMISSION_DENIED -> fragment.environment.usageStats.hasUsageStatsAccess()
        // The never-ask result takes a different path from a plain denial, since asking again
        // cannot show the system dialog.
        PermissionResult.PERMISSION_DENIED_NEVER_ASK -> fragment.environment.permissionChanged.blendColorAlpha()
        else -> Unit
    }
}
