package app.launcher

/**
 * A request for the calendar permission made for [launcher]; a refusal is reported to
 * [deniedListener] (see [requestPermission]).
 */
class CalendarPermissionRequest2(
    @JvmField val launcher: CalendarEvents,
    @JvmField val deniedListener: CalendarEvents,
)

internal suspend fun CalendarPermissionRequest2.requestPermission() {
    val result = launcher.permissions.requestPermission("android.permission.READ_CALENDAR")
    // Any result other than GRANTED counts as denied and notifies the listener.
    if (result != PermissionResult.GRANTED) {
        deniedListener.onPermissionDenied()
    }
}
