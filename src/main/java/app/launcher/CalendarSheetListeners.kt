/*
 * Three tile listeners for the calendar sheet, each a (View, Boolean) function that reads what it
 * needs from the PrefsHolder it was built with. Two of them store the switch state through
 * PreferenceWriter; the events switch does so only after its pro and permission checks pass. The
 * third starts loading the calendar list in the host's coroutine scope.
 */
package app.launcher

import android.view.View
import kotlinx.coroutines.launch

// The item listeners of the calendar sheet (CalendarPrefsInitializer). Each is told the tapped
// tile and the tile's state after the tap (for a switch: on or off).

/** The date line of the home widget. */
class ShowCalendarToggleListener(private val host: PrefsHolder) : (View, Boolean) -> Unit {
    override fun invoke(view: View, enabled: Boolean) {
        PreferenceWriter.putBoolean(host.prefs, "dralalio.launcher.key.SHOW_CALENDAR", enabled)
    }
}

/**
 * The calendar events of the home widget: a pro feature that reads the calendar. Switching them
 * on without pro shows their explanation with the pro button; without the calendar permission the
 * permission is asked for first.
 */
class CalendarEventsToggleListener(private val host: PrefsHolder) : (View, Boolean) -> Unit {
    override fun invoke(view: View, enabled: Boolean) {
        val events = host.calendarEvents
        // The checks run in order, pro first, then permission; either early return leaves the
        // stored value as it was.
        if (enabled && !host.purchaseManager.getState().isPro) {
            events.promptCalendarEvents()
            return
        }
        if (enabled && !events.permissions.hasPermission("android.permission.READ_CALENDAR")) {
            events.showCalendarPermissionRequired()
            return
        }
        // Turning the switch off skips both checks and always stores false; CalendarOptions
        // watches this key, so its enabled field follows.
        PreferenceWriter.putBoolean(host.prefs, "dralalio.launcher.key.CALENDAR_EVENTS_ENABLED", enabled)
    }
}

/** The calendar filter: the calendars whose events show. */
class CalendarFilterClickListener(private val host: PrefsHolder) : (View, Boolean) -> Unit {
    override fun invoke(view: View, selected: Boolean) {
        // The tile state is ignored; the loading runs in a coroutine on host.scope, so the click
        // returns at once.
        host.scope.launch { host.calendarEvents.loadCalendars() }
    }
}
