package app.launcher

import android.content.Context

/**
 * Sends the header's state to other apps by broadcast (read by the home tile); it does so while
 * the weather or the calendar events are on.
 */
class GlanceBroadcaster(
    @JvmField val host: Context,
    @JvmField val weatherDataSource: WeatherDataSource,
    @JvmField val calendarOptions: CalendarOptions,
)
