/*
 * Looks up DateFormat.getTimeFormat on every call, so a change to the device's 12/24-hour setting
 * applies to the next formatted time.
 */
package app.launcher

import android.content.Context
import android.text.format.DateFormat
import java.util.Date

/** Formats times of day the way the user's device does (12 or 24 hours). */
class TimeFormatter(private val context: Context) {
    fun format(time: Long): String = DateFormat.getTimeFormat(context).format(Date(time))
}
