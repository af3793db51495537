/*
 * Binds a row whose clock and date texts are both formatted from one moment, taken at bind time.
 * The clock and agenda views are shown or hidden by the flags, and views the layout lacks are
 * skipped through the null-safe lookups. Content equality compares the four settings, not the time
 * shown.
 */
package app.launcher

import android.text.format.DateFormat
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import dralalio.launcher.R
import java.util.Date

/**
 * Home list row of the clock and the calendar at a glance, among the top rows at [order]; when the
 * widget took the clock's place ([swapped]) the clock is left out.
 */
class AtAGlanceHsi(
    launcher: HomeScreen,
    private val showClock: Boolean,
    private val showCalendar: Boolean,
    private val swapped: Boolean,
    private val order: Int,
) : OptionItem(launcher, VIEW_TYPE, ID), SortedHsi {

    override fun type(): Int = HsiTypes.AT_A_GLANCE

    override fun order(): Int = order

    override fun bindViewHolder(holder: TileViewHolder) {
        // One Date for both texts keeps the clock and the date from disagreeing across midnight.
        val now = Date()
        holder.itemView.findViewById<TextView>(R.id.clock)?.let {
            it.isVisible = showClock
            // getTimeFormat follows the device's 12- or 24-hour setting.
            it.text = DateFormat.getTimeFormat(context).format(now)
        }
        holder.itemView.findViewById<TextView>(R.id.date)?.let {
            it.text = DateFormat.getLongDateFormat(context).format(now)
        }
        holder.itemView.findViewById<View>(R.id.agenda_container)?.isVisible = showCalendar
    }

    override fun isSameContent(other: OptionItem?): Boolean =
        other is AtAGlanceHsi && other.showClock == showClock && other.showCalendar == showCalendar &&
            other.swapped == swapped && other.order == order

    companion object {
        /** The at-a-glance tile. */
        const val VIEW_TYPE = 2
        const val ID = -10L
    }
}
