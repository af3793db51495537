/*
 * Builds the rows of the add-shortcut picker. AppHeaderItem binds one app's name and icon. The id
 * it passes is derived from the item key's hash. WidgetEntry builds a preview row whose tap runs
 * the shortcuts controller's resolveItem in that controller's scope, with the target feed and the
 * parent page.
 */
package app.launcher

import android.widget.ImageView
import android.widget.TextView
import dralalio.launcher.R
import kotlinx.coroutines.launch

/**
 * Header row of the "Add shortcut" picker ([AddShortcutItem]) for one app: its icon and name, above
 * its shortcuts (the widget picker's [WidgetGroup], always open).
 */
class AppHeaderItem(private val screen: HomeScreen, @JvmField val settings: ListItem) :
    OptionItem(screen, WidgetGroup.VIEW_TYPE, settings.key.hash().toLong()) {

    /** The app's package, which the groups are sorted by. */
    val repository: String get() = settings.changeItem.packageName

    override fun bindViewHolder(holder: TileViewHolder) {
        val view = holder.itemView
        // A layout without the text view is skipped instead of failing.
        view.findViewById<TextView>(R.id.header_text_view)?.text = settings.name
        // Without an icon view, binding stops after the text.
        val icon = view.findViewById<ImageView>(R.id.icon_image_view) ?: return
        screen.loadRowIcon(icon, settings)
    }
}

/**
 * Row of the "Add shortcut" picker for one shortcut (the widget picker's preview row): a tap adds
 * the shortcut to [feed] and goes back from [page], the picker's parent page.
 */
fun WidgetEntry(host: HomeScreen, item: ListItem, feed: Feed, page: SwipeableListItem, settings: ListItem) =
    WidgetPreviewHolder(host, item, {
        // The work runs in the controller's scope, not in a scope owned by the row.
        host.shortcutsController.scope.launch { host.shortcutsController.resolveItem(item, feed, page) }
    }, settings)
