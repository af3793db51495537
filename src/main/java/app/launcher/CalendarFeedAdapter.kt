/*
 * Shows a snapshot of CalendarDialog.Data that rebuildItems takes at construction and after a
 * granted permission: a prompt row, a single no-events row, or one row per event. Tapping the
 * prompt asks for the permission in the home screen's coroutine scope. It then either reloads or
 * leaves a reload for when the home screen shows again.
 */
package app.launcher

import android.content.ActivityNotFoundException
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.provider.CalendarContract
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import dralalio.launcher.R
import kotlinx.coroutines.launch

/**
 * The rows of the calendar dialog (CalendarPickerDialog): the events of [calendarState], each
 * opening in the calendar app when tapped; or, while the calendar permission is missing, one row
 * that asks for it, with the reason when [showRationale].
 */
class CalendarFeedAdapter(
    @JvmField val environment: HomeScreen,
    private val context: Context,
    @JvmField val calendarState: CalendarDialog.Data,
    private val showRationale: Boolean,
) : RecyclerView.Adapter<CalendarFeedAdapter.Row>() {

    /** Set when the dialog is gone: a reload still waiting (CallbackCleanupScheduler) is skipped. */
    @JvmField
    var hasPendingRefresh = false

    /**
     * These are copies taken by rebuildItems, so changes to calendarState show only when it runs
     * again.
     */
    private var asksPermission = false
    private var events: List<CalendarEvent> = emptyList()

    init {
        rebuildItems()
    }

    /** Takes the permission state and the events of [calendarState] again. */
    fun rebuildItems() {
        asksPermission = !calendarState.permissionGranted
        events = calendarState.events
        notifyDataSetChanged()
    }

    /**
     * An empty event list still gives one row for the message: 0 events give 1 row, and 3 events
     * give 3.
     */
    override fun getItemCount() = if (asksPermission) 1 else maxOf(events.size, 1)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Row(LayoutInflater.from(context).inflate(R.layout.details_sheet_tile_secondary, parent, false))

    override fun onBindViewHolder(holder: Row, position: Int) {
        // Past the end of events this is null, which picks the no-events row.
        val event = events.getOrNull(position)
        // Every branch sets the secondary visibility and the click listener, because a recycled
        // holder keeps those from its previous row.
        when {
            asksPermission -> {
                holder.title.setText(R.string.button_grant_permission)
                holder.secondary.setText(R.string.dialog_permission_required_calendar_appointments)
                holder.secondary.visibility = if (showRationale) View.VISIBLE else View.GONE
                holder.itemView.setOnClickListener { askPermission() }
            }
            event == null -> {
                holder.title.setText(R.string.calendar_no_events)
                holder.secondary.visibility = View.GONE
                holder.itemView.setOnClickListener(null)
            }
            else -> {
                holder.title.text = event.title
                // The time is worked out at bind time, so it changes only when the row is bound
                // again.
                holder.secondary.text = event.formatTime(System.currentTimeMillis())
                holder.secondary.visibility = View.VISIBLE
                holder.itemView.setOnClickListener { openEvent(event) }
            }
        }
    }

    /**
     * Asks for the calendar permission: the events load once it is granted. Otherwise they load
     * when the home screen shows again, in case it was granted in the app's settings meanwhile.
     */
    private fun askPermission() {
        environment.launch {
            requestCalendarPermission(this@CalendarFeedAdapter)
            // The permission is checked afresh once the request call returns.
            if (environment.permissionManager.hasReadCalendarPermission()) {
                // refresh sets permissionGranted at once but loads the events in the background,
                // so rebuildItems here still shows the old event list until the load lands.
                calendarState.refresh()
                rebuildItems()
            } else {
                environment.activityController.lifecycle.callbacks.add(CallbackCleanupScheduler(this@CalendarFeedAdapter))
            }
        }
    }

    private fun openEvent(event: CalendarEvent) {
        // The event opens by its id, with this occurrence's begin and end as extras; NEW_TASK lets
        // a context that is not an activity start it.
        val intent = Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, event.eventId))
            .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, event.begin)
            .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, event.end)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // A device with no app for the intent gets a toast instead of a crash.
            context.showToast(R.string.error_app_not_available, context, 0)
        }
    }

    class Row(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.header_text_view)
        val secondary: TextView = view.findViewById(R.id.secondary_text_view)
    }
}
