/*
 * Loads the device's calendars for CalendarEvents once a READ_CALENDAR permission request
 * succeeds. The calendar query runs on the IO dispatcher, and CalendarRowReader collects its rows
 * into a list of EventSource. An empty list shows a dialog. Otherwise the full list and both id
 * lists go to CalendarPromptTask on the UI thread.
 */
package app.launcher

import android.Manifest
import android.provider.CalendarContract
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun CalendarEvents.loadCalendars() {
    // Result 0 goes on to load the calendars, result 2 is passed to onPermissionDenied(), any other stops here.
    when (permissions.requestPermission(Manifest.permission.READ_CALENDAR).ordinal) {
        0 -> Unit
        2 -> {
            onPermissionDenied()
            return
        }
        else -> return
    }

    val results = withContext(Dispatchers.IO) {
        val calendars = mutableListOf<CalendarEvents.EventSource>()
        CommonUtils.query(
            context.contentResolver,
            CalendarContract.Calendars.CONTENT_URI.buildUpon().build(),
            CalendarEvents.CALENDAR_PROJECTION,
            null,
            "account_name ASC, calendar_displayName ASC, _id ASC",
            CalendarRowReader(calendars),
        )
        calendars
    }

    if (results.isEmpty()) {
        DialogLauncher.show(activityHost, false, null, DialogStyle.DEFAULT, 3, null)
        return
    }

    val allIds = results.map { it.id }
    // List minus removes every matching id: ids [1, 2, 3] with 2 excluded give maskedIds [1, 3],
    // while allIds keeps all three.
    val maskedIds = allIds - excludedCalendarIds
    activityHost.runOnUiThread(CalendarPromptTask(results, maskedIds, this, allIds))
}
