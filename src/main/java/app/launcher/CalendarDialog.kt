/*
 * show hands the launcher a fresh Data, whose construction already starts loading, and the
 * launcher later builds the sheet from it. refresh reads the permission at once but loads the
 * events on the IO dispatcher. It then stores them and calls listener on the main thread.
 */
package app.launcher

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The calendar dialog of the home screen (its calendar action): [show] opens a sheet
 * (CalendarPickerDialog) that lists the coming week's events from the calendar provider, without
 * the calendars left out in the settings, or asks for the calendar permission while it is missing.
 */
class CalendarDialog(
    private val dialogs: DialogLauncher,
    private val calendarEvents: CalendarEvents,
    private val permissions: PermissionManager,
    private val scope: CoroutineScope,
) {
    fun show() = dialogs.setDialog(Data(this))

    /** Told when the dialog's events were loaded again. */
    interface Callback {
        fun onDataChanged()
    }

    /** The sheet's model: whether the calendar may be read and the events read from it. */
    class Data(private val dialog: CalendarDialog) : PopupSlot() {
        @JvmField
        var permissionGranted = false

        @JvmField
        var events: List<CalendarEvent> = emptyList()

        @JvmField
        var listener: Callback? = null

        init {
            refresh()
        }

        /** Reads the permission and the events again; the listener hears of the new events. */
        fun refresh() {
            permissionGranted = dialog.permissions.hasReadCalendarPermission()
            if (!permissionGranted) {
                events = emptyList()
                return
            }
            dialog.scope.launch(Dispatchers.Main) {
                val now = System.currentTimeMillis()
                val events = dialog.calendarEvents
                val loaded = withContext(Dispatchers.IO) {
                    // An empty filter string is passed as null.
                    events.loadEvents(now, now + WEEK, events.appendCalendarFilter("").ifEmpty { null })
                }
                // Events already under way stay: one that began an hour ago and ends in ten
                // minutes is kept, while one that ended a minute ago is dropped.
                this@Data.events = loaded.filter { it.end > now }
                listener?.onDataChanged()
            }
        }

        override suspend fun build(containerHost: ContainerHost): BaseController<out PopupSlot> =
            CalendarPickerDialog(containerHost, this)
    }

    private companion object {
        /**
         * 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, held as a Long.
         */
        const val WEEK = 7 * 24 * 60 * 60 * 1000L
    }
}
