/*
 * Fills a selection sheet builder with the calendar widget settings. It hides the divider, sets
 * the title, then adds two toggles and one clickable filter item. Each item gets a listener built
 * from the same PrefsHolder, and each toggle's starting state is read from its shared preferences.
 * It returns Unit, as a Kotlin one-argument function must.
 */
package app.launcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class CalendarPrefsInitializer extends Lambda implements Function1 {
	public final PrefsHolder prefs;

	public CalendarPrefsInitializer(PrefsHolder prefs) {
		super(1);
		this.prefs = prefs;
	}

	@Override
	public Object invoke(Object receiver) {
		SelectionSheet.Builder buildSheetDialog = (SelectionSheet.Builder) receiver;
		buildSheetDialog.showDivider = false;
		buildSheetDialog.setTitle(dralalio.launcher.R.string.pref_home_widget_calendar);
		// A missing key counts as true, so the date stays shown until the user turns it off.
		boolean showCalendar = prefs.sharedPreferences.getBoolean("dralalio.launcher.key.SHOW_CALENDAR", true);
		SelectionSheet.Builder.addToggleItem$default(buildSheetDialog, "dralalio.launcher.key.SHOW_CALENDAR", dralalio.launcher.R.string.pref_show_date, null, dralalio.launcher.R.string.pref_calendar_agenda_launch_tip_short, null, null, new ShowCalendarToggleListener(prefs), showCalendar, 52, null);
		// The events toggle starts on only when the stored flag (default false) is set and the
		// calendar events status also reports enabled. A disabled status therefore shows it off,
		// whatever is stored.
		boolean eventsEnabled = prefs.sharedPreferences.getBoolean("dralalio.launcher.key.CALENDAR_EVENTS_ENABLED", false) && prefs.calendarEvents.getStatus().enabled;
		SelectionSheet.Builder.addToggleItem$default(buildSheetDialog, "dralalio.launcher.key.CALENDAR_EVENTS_ENABLED", dralalio.launcher.R.string.pref_calendar_home_events, null, 0, null, buildSheetDialog.getDrawable(dralalio.launcher.R.drawable.ic_event_24dp), new CalendarEventsToggleListener(prefs), eventsEnabled, 28, null);
		SelectionSheet.Builder.addItem$default(buildSheetDialog, "KEY_CALENDAR_FILTER", dralalio.launcher.R.string.pref_calendar_filter, null, 0, null, buildSheetDialog.getDrawable(dralalio.launcher.R.drawable.ic_filter_alt_24dp), new CalendarFilterClickListener(prefs), false, 156, null);
		return Unit.INSTANCE;
	}
}
