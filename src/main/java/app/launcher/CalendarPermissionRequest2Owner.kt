package app.launcher

/**
 * A request for the calendar permission made for [launcher]; a refusal is reported to
 * [deniedListener] (see requestPermission in CalendarPermissionRequest2.kt).
 */
class CalendarPermissionRequest2(
    @JvmField val launcher: CalendarEvents,
    @JvmField val deniedListener: CalendarEvents,
)
