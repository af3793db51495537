/*
 * The page gives rows a synchronous cache check and a suspending load. IconSuggestion binds a row
 * from the cache and, on a miss, loads the icon in the screen's coroutine scope. A click reports
 * only the row's position back to the page.
 */
package app.launcher

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import dralalio.launcher.R
import kotlinx.coroutines.launch

/** A page that searches the icons of an icon pack: its rows load icons by position and pick one. */
interface IconSearchBase {
    /** Makes the chosen icon the item's icon. */
    fun onItemSelected(selected: IconSearchResult)

    /** The icon at [position] of the pack's list, loaded once. */
    suspend fun loadIcon(position: Int): Drawable?

    /** The icon at [position] when it was loaded already, else null. */
    fun getDrawable(position: Int): Drawable?
}

/** The icon the user picked: its position in the pack's list. */
class IconSearchResult(@JvmField val position: Int)

/** A row of the icon search page: one icon of the pack, named [name], at [position] of its list. */
class IconSuggestion(
    private val screen: HomeScreen,
    private val page: IconSearchBase,
    @JvmField val position: Int,
    @JvmField val name: String,
) : OptionItem(screen, VIEW_TYPE, position.toLong()) {

    override fun bindViewHolder(holder: TileViewHolder) {
        val view = holder.itemView
        view.findViewById<TextView>(R.id.header_text_view)?.text = name
        val icon = view.findViewById<ImageView>(R.id.icon_image_view) ?: return
        val loaded = page.getDrawable(position)
        // Tagging the image view with the position lets the load below check whether the recycled
        // view still shows this row when the load finishes.
        icon.setTag(R.id.icon_image_view, position)
        // Setting null on a miss clears any icon left over from the view's previous row.
        icon.setImageDrawable(loaded)
        if (loaded == null) screen.launch {
            val drawable = page.loadIcon(position)
            // Example: a view bound at 5 and rebound to 9 before the load ends reads tag 9, so the
            // late icon for 5 is dropped.
            if (icon.getTag(R.id.icon_image_view) == position) icon.setImageDrawable(drawable)
        }
    }

    override fun onItemClick(holder: TileViewHolder, view: View) = page.onItemSelected(IconSearchResult(position))

    override fun isSameContent(other: OptionItem?): Boolean = other is IconSuggestion && other.position == position

    companion object {
        /** The default tile: icon and label. */
        const val VIEW_TYPE = 0
    }
}
