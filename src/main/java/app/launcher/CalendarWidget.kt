/*
 * Holds the header's next calendar event and refreshes it from many triggers. Construction
 * registers the widget with the settings, the tick listeners, the calendar source, the permission
 * callbacks and two broadcast receivers, then loads once. Every trigger ends in reload, which
 * queries on the IO dispatcher, applies the result on the main thread and notifies the
 * AtAGlanceManager only on a change.
 */
package app.launcher

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.provider.CalendarContract
import androidx.core.content.ContextCompat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The calendar line of the at-a-glance header: the next event of the day from the calendar
 * provider (CalendarContract.Instances), without the calendars excluded in the settings. It
 * reloads when the calendar data or the excluded calendars change, when the calendar permission is
 * granted, when the day changes and when the shown event has ended.
 */
class CalendarWidget(
    private val manager: AtAGlanceManager,
    host: Host,
) : BroadcastReceiver(), SharedPreferences.OnSharedPreferenceChangeListener, DeviceInfo.TimeListener,
    CalendarSource.Observer, PermissionGrants.Callback {

    /** The services the widget registered with; the manager unregisters from them on teardown. */
    @JvmField
    val preferences: HostServices = host.services

    /**
     * Set only after every registration in init has been made.
     */
    @JvmField
    var registered = false

    /** The event shown, or null when there is none (or no calendar access). */
    @JvmField
    var nextEvent: CalendarEvent? = null

    /**
     * The permission state at the last tick, or at construction. onTimeChanged compares against it
     * to catch a grant or a revocation made outside this widget.
     */
    private var hadPermission = preferences.permissionManager.hasReadCalendarPermission()

    init {
        preferences.settings.registerOnSharedPreferenceChangeListener(this)
        val ticks = preferences.weatherWidget.listeners
        if (!ticks.contains(this)) {
            ticks.add(this)
        }
        // Without calendar access the source cannot start its content observer yet;
        // onPermissionGranted adds this widget again to retry.
        preferences.calendarSource().addObserver(this)
        // Registered under GRANT_CALENDAR_PERMISSION, so onPermissionGranted runs when that grant
        // is reported, including the report sent from onTimeChanged.
        preferences.batteryReceiver.addCallback(PermissionRequest.GRANT_CALENDAR_PERMISSION, this)
        val filter = IntentFilter(Intent.ACTION_DATE_CHANGED)
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED)
        preferences.preferences.registerReceiver(this, filter)
        val providerFilter = IntentFilter(Intent.ACTION_PROVIDER_CHANGED)
        providerFilter.addDataScheme("content")
        providerFilter.addDataAuthority(CalendarContract.AUTHORITY, null)
        // The calendar provider is an app, so its broadcasts need an exported receiver.
        ContextCompat.registerReceiver(preferences.preferences, this, providerFilter, ContextCompat.RECEIVER_EXPORTED)
        registered = true
        reload()
    }

    /** Loads the next event and tells the manager when it differs from the shown one. */
    fun reload() {
        preferences.scope.launch(Dispatchers.Main) {
            // Permission is checked before each load, so a revoked permission gives null and
            // clears the shown event without a query.
            val event = if (preferences.permissionManager.hasReadCalendarPermission()) {
                withContext(Dispatchers.IO) { loadNextEvent(System.currentTimeMillis()) }
            } else {
                null
            }
            // The events are compared with equals, so a reload that finds the same event does not
            // notify the manager.
            if (event != nextEvent) {
                nextEvent = event
                manager.notifyListeners()
            }
        }
    }

    private suspend fun loadNextEvent(now: Long): CalendarEvent? {
        val events = preferences.calendarEvents
        // An empty filter becomes null, so loadEvents is passed no selection rather than an empty
        // one.
        val selection = events.appendCalendarFilter("").ifEmpty { null }
        // Events still running or starting before the end of tomorrow; timed events come before
        // all-day ones, earlier before later.
        val list = events.loadEvents(now - DAY, now + 2 * DAY, selection)
        // Example: at noon the window runs from noon yesterday to noon two days on. Of an event
        // running until 13:00, one at 15:00 and an all-day event, the running one wins, because
        // false sorts before true and then the earliest begin wins. An empty list gives null.
        return list.filter { it.end > now }.minWithOrNull(compareBy<CalendarEvent>({ it.allDay }, { it.begin }))
    }

    /**
     * Date, time-zone and calendar provider broadcasts all lead to a full reload; the intent is
     * not inspected.
     */
    override fun onReceive(context: Context, intent: Intent) {
        reload()
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        if (key == "dralalio.launcher.key.CALENDAR_ID_FILTER") {
            reload()
        }
    }

    /**
     * A permission change takes priority. Otherwise the shown event is replaced at the first
     * update whose time is past its end, for example the first update after 13:00 for an event
     * ending at 13:00.
     */
    override fun onTimeChanged(time: Long) {
        val event = nextEvent
        val permitted = preferences.permissionManager.hasReadCalendarPermission()
        // A grant made since the last tick (in the system dialog or the settings) loads the events.
        if (permitted != hadPermission) {
            // The new state is stored before acting, so each change is handled once. A revocation
            // reloads directly and ends with no event shown.
            hadPermission = permitted
            // The grant reaches this widget's own callback, which reloads.
            if (permitted) preferences.batteryReceiver.notifyGranted(PermissionRequest.GRANT_CALENDAR_PERMISSION) else reload()
        } else if (event != null && time > event.end) {
            reload()
        }
    }

    override fun onCalendarChanged() {
        reload()
    }

    override fun onPermissionGranted(request: PermissionRequest) {
        // Adding again retries the content observer registration that may have failed without
        // permission; the source ignores a repeated observer.
        preferences.calendarSource().addObserver(this)
        reload()
    }

    private companion object {
        /**
         * One day, 86,400,000 ms.
         */
        const val DAY = 24 * 60 * 60 * 1000L
    }
}
