/*
 * Caches the stored switch for the header's calendar events and keeps it current: the value is
 * read once at construction and read again whenever that key changes, the key
 * CalendarEventsToggleListener writes.
 */
package app.launcher

import android.content.SharedPreferences

/** Whether the calendar events of the header are switched on, kept current. */
class CalendarOptions(private val preferences: SharedPreferences) : SharedPreferences.OnSharedPreferenceChangeListener {
    @JvmField
    var enabled: Boolean = preferences.getBoolean(KEY, false)

    init {
        // SharedPreferences holds its listeners weakly, so updates arrive only while this object
        // is referenced elsewhere.
        preferences.registerOnSharedPreferenceChangeListener(this)
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        if (key == KEY) {
            enabled = preferences.getBoolean(KEY, false)
        }
    }

    private companion object {
        const val KEY = "dralalio.launcher.key.CALENDAR_EVENTS_ENABLED"
    }
}
