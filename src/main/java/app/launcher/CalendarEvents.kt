/*
 * Reads, filters and presents the device's calendar event instances for the launcher's at-a-glance
 * area, and runs the dialogs that turn the feature on or obtain the calendar permission. The
 * excluded calendar IDs live in preferences as one comma-separated string; appendCalendarFilter
 * turns them into a SQL clause that callers can pass as the selection to loadEvents. loadEvents
 * builds an Instances URI for the time window through queryInstances and maps each row into a
 * CalendarEvent, skipping duplicates and confidential entries. The companion holds the column
 * projections and builds the intent that opens a calendar app at a given time.
 */
package app.launcher

import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.database.Cursor
import android.provider.CalendarContract
import androidx.core.content.edit
import dralalio.launcher.R
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class CalendarEvents(
    internal val context: Context,
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val prefs: SharedPreferences,
    private val settingsProvider: PurchaseManager,
    internal val permissions: PermissionManager,
    private val dialogHelper: DialogLauncher,
    private val tracker: AnalyticsManager,
    private val executor: kotlinx.coroutines.CoroutineScope,
    internal val activityHost: DialogLauncher
) {

    /** Calendar source information */
    data class EventSource(val id: Long, val name: String, val accountName: String)

    /** Whether calendar events can show: enabled with pro and the calendar permission. */
    class Status(@JvmField val enabled: Boolean)

    /**
     * Computed on every read, so it reflects the current pro state and any permission granted or
     * revoked since the last check.
     */
    val status: Status
        get() = Status(settingsProvider.getState().isPro && permissions.hasPermission("android.permission.READ_CALENDAR"))

    /** Get the excluded calendar IDs from preferences */
    val excludedCalendarIds: List<Long>
        get() {
            // An absent preference and a stored empty string both end up as the empty string here,
            // which yields an empty list.
            val encodedExcludedCalendarIds = prefs.getString("dralalio.launcher.key.CALENDAR_ID_FILTER", "").orEmpty()
            return if (encodedExcludedCalendarIds.isEmpty()) emptyList() else try {
                // For example, "3,7" gives [3, 7]. If any entry fails to parse, such as in "3,x",
                // the whole filter is dropped, because the catch returns an empty list rather than
                // the valid part.
                encodedExcludedCalendarIds.split(",").map { it.toLong() }
            } catch (e: NumberFormatException) {
                emptyList()
            }
        }

    /** Stores the calendars to leave out (the CALENDAR_ID_FILTER preference, comma separated). */
    fun saveExcludedCalendarIds(ids: List<Long>) {
        // For example, [3, 7] is stored as "3,7". An empty list is stored as "", which
        // excludedCalendarIds reads back as no exclusions.
        prefs.edit { putString("dralalio.launcher.key.CALENDAR_ID_FILTER", ids.joinToString(",")) }
    }

    /** Append calendar ID exclusion filter to a selection string */
    fun appendCalendarFilter(selection: String): String {
        val excludedIds = excludedCalendarIds
        // With nothing excluded, the caller's selection is returned unchanged, even when it is
        // empty.
        if (excludedIds.isEmpty()) {
            return selection
        }
        val sb = StringBuilder()
        // The AND is only added when there is an existing condition, so an empty selection yields
        // just the NOT IN clause.
        if (selection.isNotEmpty()) {
            sb.append(selection).append(" AND ")
        }
        sb.append(CalendarContract.Instances.CALENDAR_ID).append(" NOT IN (")
        // For example, the selection "visible=1" with exclusions [3, 7] becomes "visible=1 AND
        // calendar_id NOT IN (3,7)". The IDs are Longs, so they can be placed into the SQL text
        // directly.
        excludedIds.forEachIndexed { index, id ->
            if (index > 0) sb.append(",")
            sb.append(id)
        }
        sb.append(")")
        return sb.toString()
    }

    fun queryInstances(
        startMillis: Long,
        endMillis: Long,
        columns: Array<String>,
        selection: String?,
        sortOrder: String,
        onEventLoaded: (Cursor) -> Unit
    ) {
        CommonUtils.queryCursor(
            context.contentResolver, CalendarContract.Instances.CONTENT_URI.buildUpon().also {
                // The Instances URI carries the window as two path segments, begin and then end,
                // in milliseconds. The provider returns one row per occurrence that falls in that
                // window, so recurring events are expanded.
                ContentUris.appendId(it, startMillis)
                ContentUris.appendId(it, endMillis)
            }.build(), columns, selection, sortOrder, onEventLoaded
        )
    }

    /** Load events for the given time range */
    suspend fun loadEvents(
        startMillis: Long,
        endMillis: Long,
        selection: String?
    ): List<CalendarEvent> {
        val events = mutableListOf<CalendarEvent>()
        val timeZone = TimeZone.getDefault()
        // Julian day of the window's start, used below to sort rows that start or end on that
        // first day ahead of the others.
        val startDay = CommonUtils.getJulianDay(Calendar.getInstance().apply {
            timeInMillis = startMillis
        })
        // Each "startDay = N" term is a boolean sort key. With DESC, rows matching the first day
        // come first, then the remaining rows follow in start-day, all-day, begin and event-id
        // order.
        queryInstances(
            startMillis, endMillis, EVENT_PROJECTION, selection,
            "startDay = %d DESC, endDay = %d DESC, startDay ASC, allDay ASC, begin ASC,  event_id ASC".format(
                Locale.ROOT, startDay, startDay
            )
        ) { cursor ->
            val idIndex = cursor.getColumnIndex(CalendarContract.Instances.EVENT_ID)
            val titleIndex = cursor.getColumnIndex(CalendarContract.Instances.TITLE)
            val beginIndex = cursor.getColumnIndex(CalendarContract.Instances.BEGIN)
            val endIndex = cursor.getColumnIndex(CalendarContract.Instances.END)
            val startDayIndex = cursor.getColumnIndex(CalendarContract.Instances.START_DAY)
            val endDayIndex = cursor.getColumnIndex(CalendarContract.Instances.END_DAY)
            val allDayIndex = cursor.getColumnIndex(CalendarContract.Instances.ALL_DAY)
            val accessLevelIndex = cursor.getColumnIndex(CalendarContract.Instances.ACCESS_LEVEL)
            while (cursor.moveToNext()) {
                val accessLevel = cursor.getInt(accessLevelIndex)
                // A null title and a blank title are treated the same way. The replacement text
                // depends on whether the event is private.
                val rawTitle = if (cursor.isNull(titleIndex)) null else cursor.getString(titleIndex)
                val title = rawTitle ?: ""
                val displayTitle = when {
                    !title.isBlank() -> title
                    // A private event with no visible title is labeled as busy. Any other untitled
                    // event gets the no-title label.
                    accessLevel == CalendarContract.Events.ACCESS_PRIVATE ->
                        context.getString(R.string.calendar_event_busy)
                    else ->
                        context.getString(R.string.calendar_event_no_title)
                }
                val event = CalendarEvent(
                    cursor.getLong(idIndex),
                    displayTitle,
                    cursor.getLong(beginIndex),
                    cursor.getLong(endIndex),
                    cursor.getInt(startDayIndex),
                    cursor.getInt(endDayIndex),
                    cursor.getInt(allDayIndex) != 0,
                    accessLevel, timeZone
                )
                // "!in" runs a linear equality scan over the events already collected, which drops
                // rows that compare equal. Confidential events are read but never returned.
                if (event !in events && accessLevel != CalendarContract.Events.ACCESS_CONFIDENTIAL) {
                    events.add(event)
                }
            }
        }
        return events
    }

    /** Show permission required dialog for calendar */
    fun showCalendarPermissionRequired() {
        permissions.showPermissionDialog(
            R.string.dialog_permission_required_calendar_appointments
        ) {
            // The dialog's action asks for the permission, and its result reports whether the
            // permission was granted.
            permissions.requestPermission("android.permission.READ_CALENDAR") == PermissionResult.GRANTED
        }
    }

    /** Prompt user to enable/disable calendar events feature */
    fun promptCalendarEvents() {
        // Both the current setting and the pro state are read once, before the dialog opens, so
        // the buttons reflect the state at that moment.
        val enabled = prefs.getBoolean("dralalio.launcher.key.CALENDAR_EVENTS_ENABLED", false)
        val isPro = settingsProvider.getState().isPro
        activityHost.launchDialog(false) {
            titleRes(R.string.pref_calendar_home_events)
            message(context.getString(R.string.concatenation_space,
                context.getString(R.string.pref_calendar_home_events_explanation),
                context.getString(R.string.pref_calendar_agenda_launch_tip_long)), false)
            explanationShown = true
            contentView(layoutRes = R.layout.dialog_content_at_a_glance_preview) { view ->
                bindAtAGlancePreview(view, this@CalendarEvents)
            }
            if (isPro) {
                // Writes the preference only on a real change: pressing "keep enabled" leaves
                // prefs untouched.
                positiveButtonRes(if (enabled) R.string.button_keep_enabled else R.string.button_enable) {
                    if (!enabled) {
                        prefs.edit {
                            putBoolean("dralalio.launcher.key.CALENDAR_EVENTS_ENABLED", true)
                        }
                    }
                }
            } else {
                // Without pro, the positive button comes from the purchase side, so the enable
                // path is never offered here.
                positiveButtonFromSource(settingsProvider)
            }
            negativeButtonRes(if (enabled) R.string.button_disable else R.string.button_keep_disabled) {
                // Like the enable path, this writes only when the feature is currently on.
                if (enabled) {
                    prefs.edit {
                        putBoolean("dralalio.launcher.key.CALENDAR_EVENTS_ENABLED", false)
                    }
                }
            }
        }
    }

    /** The calendar permission was denied for good: the app's settings are the way to grant it. */
    fun onPermissionDenied() {
        permissions.showPermissionDialog(R.string.dialog_permission_required_calendar_appointments) {
            // Returning true after sending the user to app settings tells the dialog that its
            // action was handled.
            permissions.openAppSettings()
            true
        }
    }

    /** [timeViewIntent] as the settings code calls it; bit 1 of [defaults]: the time is now. */
    object CalendarIntents {
        /**
         * "defaults and 1" tests the lowest bit. When it is set, the time argument is ignored and
         * the current time is used.
         */
        @JvmStatic
        fun createIntent(companion: Companion, time: Long, defaults: Int): Intent =
            if (defaults and 1 != 0) timeViewIntent() else timeViewIntent(time)
    }

    companion object {
        /** Calendar projection for querying calendars */
        @JvmField
        val CALENDAR_PROJECTION = arrayOf(
            CalendarContract.Calendars._ID,
            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
            CalendarContract.Calendars.CALENDAR_COLOR,
            CalendarContract.Calendars.ACCOUNT_NAME
        )

        /** Event projection for querying event details */
        @JvmField
        val EVENT_PROJECTION = arrayOf(
            CalendarContract.Instances.EVENT_ID,
            CalendarContract.Instances.TITLE,
            CalendarContract.Instances.BEGIN,
            CalendarContract.Instances.END,
            CalendarContract.Instances.START_DAY,
            CalendarContract.Instances.END_DAY,
            CalendarContract.Instances.ALL_DAY,
            CalendarContract.Instances.ACCESS_LEVEL
        )

        /** Instance projection including calendar info */
        @JvmField
        val INSTANCE_PROJECTION = arrayOf(
            CalendarContract.Instances.EVENT_ID,
            CalendarContract.Instances.TITLE,
            CalendarContract.Instances.BEGIN,
            CalendarContract.Instances.END,
            CalendarContract.Instances.START_DAY,
            CalendarContract.Instances.END_DAY,
            CalendarContract.Instances.ALL_DAY,
            CalendarContract.Instances.ACCESS_LEVEL,
            CalendarContract.Instances.CALENDAR_ID,
            CalendarContract.Instances.EVENT_LOCATION,
            CalendarContract.Instances.DISPLAY_COLOR
        )

        /** Create an intent to view the calendar at a specific time */
        fun timeViewIntent(time: Long = Calendar.getInstance().timeInMillis) = CalendarContract.CONTENT_URI.buildUpon().apply {
            appendPath("time")
            ContentUris.appendId(this, time)
        }.build().let { uri ->
            Intent(Intent.ACTION_VIEW).setData(uri)
        }
    }
}
