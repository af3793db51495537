/*
 * Requests calendar read access: a one-time denial checks usage-stats access, and a permanent
 * denial opens the app settings.
 */
package app.launcher

import android.Manifest

suspend fun requestCalendarPermission(fragment: CalendarFeedAdapter) {
    when (fragment.environment.permissionManager.requestPermission(Manifest.permission.READ_CALENDAR)) {
        PermissionResult.DENIED_ONCE -> fragment.environment.permissionManager.hasUsageStatsAccess()
        PermissionResult.DENIED_FOREVER -> fragment.environment.permissionManager.openAppSettings()
        else -> Unit
    }
}
