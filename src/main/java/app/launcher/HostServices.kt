/*
 * Plain holders that bundle the header's collaborators. They are built once with every dependency
 * passed in, keep the references, and add no behaviour. Several fields share a type, such as the
 * three WeatherLocationController fields, so callers tell them apart by field name only.
 */
package app.launcher

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.CoroutineScope

/**
 * What the at-a-glance header's parts use of the app: the home activity (for dialogs and
 * location requests), the weather settings, the clock's minute ticks, the calendar provider, the
 * calendar events, permission grants and the app context.
 */
class HostServices(
    @JvmField val activity: HomeActivityController,
    @JvmField val flags: GlanceFlags,
    @JvmField val locationSettings: WeatherLocationController,
    @JvmField val navigator: WeatherLocationController,
    @JvmField val promptHost: WeatherLocationController,
    @JvmField val settings: SharedPreferences,
    @JvmField val weatherWidget: ClockTextProvider,
    @JvmField val batteryReceiver: PermissionGrants,
    @JvmField val preferences: Context,
    @JvmField val calendarEvents: CalendarEvents,
    @JvmField val permissionManager: PermissionManager,
    @JvmField val scope: CoroutineScope,
    private val calendarSource: CalendarSource,
) {
    fun calendarSource(): CalendarSource = calendarSource
}

/** The app as the at-a-glance header sees it. */
class Host(@JvmField val services: HostServices)
