/*
 * Home list row that adds a type, an order and an optional end mark to a ListItemRow. Binding puts
 * the mark after the header text. Content comparison includes all three values, so a change to any
 * of them rebinds the row.
 */
package app.launcher

import android.widget.TextView
import dralalio.launcher.R

/**
 * Home list row of an app or shortcut: a favorite, a pinned shortcut or contact, or a most used
 * app. [type] is the provider's row type, [order] its place among the rows of that type; a row an
 * automation app asked for shows its [markRes] after the label.
 */
class AppHsi(
    homeScreen: HomeScreen,
    item: ListItem,
    private val type: Int,
    private val order: Int,
    private val markRes: Int = 0,
) : ListItemRow(homeScreen, VIEW_TYPE, item), SortedHsi, NotifiableItem {

    /** With a notification the row shows its preview (TreeNodeItem); without one, the app. */
    override fun withNotification(host: HomeScreen, notification: NotificationItem?): OptionItem =
        if (notification == null) this else TreeNodeItem(host, this, notification, 0, 0, null)

    override fun bindItem(holder: TileViewHolder) {
        super.bindItem(holder)
        // markRes 0 clears the end drawable. This matters because holders are reused: a row
        // without a mark wipes out a mark left by an earlier binding. A layout without the header
        // view is skipped.
        holder.itemView.findViewById<TextView>(R.id.header_text_view)
            ?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, markRes, 0)
    }

    override fun type(): Int = type

    override fun order(): Int = order

    override fun isSameContent(other: OptionItem?): Boolean =
        super.isSameContent(other) && other is AppHsi && other.type == type && other.order == order && other.markRes == markRes

    override fun toString(): String = "AppHsi($item, type=$type, order=$order)"

    companion object {
        /** The default home tile: icon and label. */
        const val VIEW_TYPE = 0
    }
}
