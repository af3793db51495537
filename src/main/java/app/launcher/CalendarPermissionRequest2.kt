package app.launcher

internal suspend fun CalendarPermissionRequest2.requestPermission() {
    val result = launcher.permissions.requestPermission("android.permission.READ_CALENDAR")
    // Any result other than GRANTED counts as denied and notifies the listener.
    if (result != PermissionResult.GRANTED) {
        deniedListener.onPermissionDenied()
    }
}
