/*
 * A collapsible header row of the widget picker for one provider app. Binding writes the name with
 * the widget count and loads the icon. A tap stores the app in the picker page's componentName, or
 * clears it when it is already there, then restarts the page's job to rebuild the list.
 * loadRowIcon protects recycled rows by tagging the view with the item it should show.
 */
package app.launcher

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import dralalio.launcher.R
import kotlinx.coroutines.launch

/**
 * Row of the widget picker ([WidgetPreviewItem]) for one app that provides widgets: the app's
 * icon and name with the number of its widgets. A tap shows the app's widget previews under it,
 * or hides them again.
 */
class WidgetGroup(
    private val screen: HomeScreen,
    private val page: WidgetPreviewItem,
    @JvmField val app: ListItem,
    @JvmField val items: List<ListItem>,
) : OptionItem(screen, VIEW_TYPE, app.key.hash().toLong()) {

    /** The provider app, the key the picker expands a group by. */
    val actionButton: ChangeItem
        get() = app.changeItem

    /** The app's name, which the groups are sorted by. */
    val repository: String
        get() = app.name

    /** The provider app, handed to each preview row. */
    val settings: ListItem
        get() = app

    override fun bindViewHolder(holder: TileViewHolder) {
        val view = holder.itemView
        view.findViewById<TextView>(R.id.header_text_view)?.text =
            "${app.name} (${items.size})"
        // A row without an icon view stops after its label.
        val icon = view.findViewById<ImageView>(R.id.icon_image_view) ?: return
        screen.loadRowIcon(icon, app)
    }

    override fun onItemClick(holder: TileViewHolder, view: View) {
        // Tapping the open group closes it and tapping another opens that one, so at most one
        // group is open at a time.
        page.componentName = if (page.componentName == actionButton) null else actionButton
        page.restartJob()
    }

    /**
     * The same app with the same widget count counts as unchanged content, so an equal group in a
     * new list is not rebound.
     */
    override fun isSameContent(other: OptionItem?): Boolean =
        other is WidgetGroup && other.app == app && other.items.size == items.size

    companion object {
        /** The default tile: icon and label. */
        const val VIEW_TYPE = 0
    }
}

/** Loads [item]'s icon into [icon] of a row, unless the recycled row shows another item by then. */
internal fun HomeScreen.loadRowIcon(icon: ImageView, item: ListItem) {
    icon.setTag(R.id.icon_image_view, item)
    launch {
        val drawable = item.loadIcon(icon.context)
        if (icon.getTag(R.id.icon_image_view) === item) icon.setImageDrawable(drawable)
    }
}
