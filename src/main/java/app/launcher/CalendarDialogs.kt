/*
 * Builds the calendar dialogs on DialogPresenter's builder, with buttons that run plain callbacks.
 * For the calendar filter, CalendarRowReader fills a list of calendars from a cursor, and
 * CalendarPromptTask then shows that list as checkboxes and saves the unchecked ids as excluded.
 * bindAtAGlancePreview sets the time and date at once and fills the event rows later from a
 * background load.
 */
package app.launcher

import android.database.Cursor
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.content.edit
import dralalio.launcher.R
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The calendar dialogs' builder: title, message, a content view, and buttons whose actions run
 * when they are pressed (the dialog then closes).
 */
class CalendarDialogScope(private val builder: DialogPresenter.DialogBuilder) {
    /** The message explains the feature (it is shown in full, without links). */
    var explanationShown = false

    fun titleRes(resId: Int) = builder.setTitleRes(resId)

    fun message(text: CharSequence, allowLinks: Boolean) = builder.setMessage(text, allowLinks)

    fun contentView(layoutRes: Int, bind: (View) -> Unit) {
        // The builder's binder also receives the sheet controller, which bind does not need.
        val binder: (SheetDialogController, View) -> Unit = { _, view -> bind(view) }
        builder.setContentView(layoutRes, binder)
    }

    fun positiveButtonRes(textRes: Int, action: () -> Unit) {
        builder.setPositiveButtonRes(textRes, buttonAction(action))
    }

    fun negativeButtonRes(textRes: Int, action: () -> Unit) {
        builder.setNegativeButtonRes(textRes, buttonAction(action))
    }

    /** The Pro purchase button, for users without Pro. */
    fun positiveButtonFromSource(purchaseManager: PurchaseManager) =
        DialogPresenter.DialogBuilder.setPositiveButtonFromSource(builder, purchaseManager, false, false, 6)

    /**
     * Adapts a plain callback to the suspend form the builder takes, ignoring the controller and
     * the view.
     */
    private fun buttonAction(action: () -> Unit): suspend (SheetDialogController, View) -> Unit = { _, _ -> action() }
}

/** Shows a calendar dialog built by [block]. */
fun DialogLauncher.launchDialog(showIcon: Boolean, block: CalendarDialogScope.() -> Unit) =
    showDialog(showIcon, null) { CalendarDialogScope(this).block() }

/** Runs [task] on the main thread. */
fun DialogLauncher.runOnUiThread(task: Runnable) {
    // A new main-looper Handler is made on each call. post always queues, so the task runs later
    // even when this is called on the main thread.
    Handler(Looper.getMainLooper()).post(task)
}

/** The dialogs of the calendar filter. */
object DialogStyle {
    /** The device has no calendars to choose from. */
    @JvmField
    val DEFAULT: DialogPresenter.DialogBuilder.() -> Unit = {
        setTitleRes(R.string.pref_calendar_filter)
        setMessageRes(R.string.calendar_no_calendars)
        setPositiveButtonRes(R.string.button_okay)
    }
}

/** Reads calendar rows (CalendarEvents.CALENDAR_PROJECTION) into [calendars]. */
class CalendarRowReader(private val calendars: MutableList<CalendarEvents.EventSource>) : (Cursor) -> Unit {
    override fun invoke(cursor: Cursor) {
        // Column indexes are found once, before the loop, because every row shares them.
        val idIndex = cursor.getColumnIndex(android.provider.CalendarContract.Calendars._ID)
        val nameIndex = cursor.getColumnIndex(android.provider.CalendarContract.Calendars.CALENDAR_DISPLAY_NAME)
        val accountIndex = cursor.getColumnIndex(android.provider.CalendarContract.Calendars.ACCOUNT_NAME)
        // Reads from the cursor's current position to the end, so a fresh cursor gives every row.
        while (cursor.moveToNext()) {
            // Null names and account names become empty strings.
            calendars.add(CalendarEvents.EventSource(
                cursor.getLong(idIndex),
                cursor.getString(nameIndex).orEmpty(),
                cursor.getString(accountIndex).orEmpty(),
            ))
        }
    }
}

/**
 * The calendar filter: every calendar with a checkbox, checked when it is shown ([shownIds]).
 * The calendars left unchecked are saved as excluded (dralalio.launcher.key.CALENDAR_ID_FILTER).
 */
class CalendarPromptTask(
    private val calendars: List<CalendarEvents.EventSource>,
    private val shownIds: List<Long>,
    private val events: CalendarEvents,
    private val allIds: List<Long>,
) : Runnable {
    override fun run() {
        val sheet = SelectionSheet<Long>(events.context) { builder ->
            builder.setTitle(R.string.pref_calendar_filter)
            // A row starts checked when its id is in shownIds.
            for (calendar in calendars) {
                // Type 3 is a checkbox row.
                builder.addSelectableItem(3, calendar.id, calendar.name, calendar.accountName, null, null,
                    calendar.id in shownIds, false)
            }
            builder.closeOnSelection = false
            // Excluded ids are all the ids that are not selected: with allIds [1, 2, 3] and
            // selection [2], [1, 3] is saved.
            builder.selectionCallback = { _, selected ->
                val excluded = allIds.filter { it !in selected }
                events.saveExcludedCalendarIds(excluded)
            }
        }
        events.activityHost.setDialog(sheet, null)
    }
}

/** Fills the at-a-glance preview: the time, the date and the next calendar event if any. */
fun bindAtAGlancePreview(view: View, events: CalendarEvents) {
    val context = view.context
    // getTimeFormat follows the device's 12- or 24-hour setting.
    view.findViewById<TextView>(R.id.clock)?.text =
        android.text.format.DateFormat.getTimeFormat(context).format(Calendar.getInstance().time)
    // The skeleton lets the locale choose the order and punctuation of the weekday, month and day.
    view.findViewById<TextView>(R.id.date)?.text =
        android.text.format.DateFormat.format(
            android.text.format.DateFormat.getBestDateTimePattern(java.util.Locale.getDefault(), "EEE, MMMd"),
            Calendar.getInstance())
    // Without the title view the event part is skipped; the time view may be absent, and it is
    // then left alone.
    val title = view.findViewById<TextView>(R.id.event_text_primary) ?: return
    val time = view.findViewById<TextView>(R.id.event_text_secondary)
    // Without the permission, the event rows are left as the layout set them.
    if (!events.permissions.hasReadCalendarPermission()) return
    CoroutineScope(Dispatchers.Main).launch {
        val now = System.currentTimeMillis()
        // Timed events rank before all-day ones, since false sorts before true, and then the
        // earliest begin wins: a meeting tomorrow at 9 beats an all-day event today.
        val next = withContext(Dispatchers.IO) {
            // The window is 2 × 24 × 60 × 60 × 1000 = 172,800,000 ms, two days from now.
            events.loadEvents(now, now + 2 * 24 * 60 * 60 * 1000L, events.appendCalendarFilter("").ifEmpty { null })
        }.filter { it.end > now }.minWithOrNull(compareBy<CalendarEvent>({ it.allDay }, { it.begin })) ?: return@launch
        title.text = next.title
        title.visibility = View.VISIBLE
        time?.text = next.formatTime(now)
        time?.visibility = View.VISIBLE
    }
}
