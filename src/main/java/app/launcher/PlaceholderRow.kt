/*
 * Folder pop-up row with view type 9 and an id taken from the hash of the app's key, so the same
 * app keeps its row view across updates. Binding sets the name and asks the screen to load the
 * icon; a click performs the app's action.
 */
package app.launcher

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import dralalio.launcher.R

/** Row of an app of a folder pop-up that has no notification: the app's icon and name. */
class PlaceholderRow(
    @JvmField val screen: HomeScreen,
    @JvmField val parent: ListItem,
    @JvmField val item: ListItem,
    @JvmField val index: Int,
    @JvmField val editable: Boolean,
) : OptionItem(screen, 9, item.key.hash().toLong()) {

    override fun bindViewHolder(holder: TileViewHolder) {
        val view = holder.itemView
        view.findViewById<TextView>(R.id.header_text_view)?.text = item.name
        // Without an icon view the name is still shown, and icon loading is skipped.
        val icon = view.findViewById<ImageView>(R.id.icon_image_view) ?: return
        screen.loadRowIcon(icon, item)
    }

    override fun onItemClick(holder: TileViewHolder, view: View) {
        // Passes animation options built from the clicked view along with the action.
        item.onAction(screen, view, null, Animations.makeBundle(view))
    }
}
