package app.launcher

/**
 * Time spent in apps, read from the launches and the notification events of the database.
 */
abstract class TimeHelper {
    /** Total time of the launches in the range, in milliseconds. */
    abstract fun usageTime(start: Long, end: Long): Long

    /** The notification events in the range, oldest first. */
    abstract fun queryNotifications(start: Long, end: Long): List<NotificationEvent>
}

/** A notification of an app that was opened from it (NotificationEvent table). */
class NotificationEvent(
    @JvmField val id: Int,
    @JvmField val packageName: String,
    @JvmField val userSerial: Long,
    @JvmField val timestamp: Long,
    @JvmField val duration: Long,
)
