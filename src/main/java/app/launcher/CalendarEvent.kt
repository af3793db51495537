/*
 * Carries one event occurrence and formats its secondary line relative to a given time. timeRange
 * and details take begin, end and title when the object is made.
 */
package app.launcher

import android.text.format.DateUtils
import java.text.DateFormat
import java.util.Date
import java.util.TimeZone

/**
 * One occurrence of a calendar event as read from CalendarContract.Instances: begin and end in
 * epoch milliseconds, start and end as Julian days, and the event's access level.
 */
data class CalendarEvent(
    val eventId: Long,
    val title: String,
    val begin: Long,
    val end: Long,
    val startDay: Int,
    val endDay: Int,
    val allDay: Boolean,
    val accessLevel: Int,
    val timeZone: TimeZone,
) {
    class Span(@JvmField val beginMillis: Long, @JvmField val endMillis: Long)

    class Details(@JvmField val title: String)

    @JvmField
    val timeRange = Span(begin, end)

    @JvmField
    val details = Details(title)

    /**
     * The secondary line under the title, as seen at [now]: "In 15 minutes" shortly before a
     * timed event, its time span otherwise, and the day for all-day events.
     */
    fun formatTime(now: Long): CharSequence {
        if (allDay) {
            // All-day events are measured in whole days, which gives lines such as "Today" or
            // "Tomorrow".
            return DateUtils.getRelativeTimeSpanString(begin, now, DateUtils.DAY_IN_MILLIS)
        }
        /**
         * Only timed events that start within the next hour take this form. An event 15 minutes
         * ahead gives minutes, while one 61 minutes ahead or already started falls through.
         */
        if (now < begin && begin - now < DateUtils.HOUR_IN_MILLIS) {
            return DateUtils.getRelativeTimeSpanString(begin, now, DateUtils.MINUTE_IN_MILLIS)
        }
        val format = DateFormat.getTimeInstance(DateFormat.SHORT)
        /**
         * Times show in the device's zone, not in the event's timeZone.
         */
        format.timeZone = TimeZone.getDefault()
        val span = format.format(Date(begin)) + " – " + format.format(Date(end))
        // Events of another day than today name the day before the span.
        return if (!DateUtils.isToday(begin) && now < begin) {
            // For a future event on another day, such as tomorrow at 9:00, the day word comes
            // before the span.
            DateUtils.getRelativeTimeSpanString(begin, now, DateUtils.DAY_IN_MILLIS).toString() + " " + span
        } else {
            span
        }
    }
}
