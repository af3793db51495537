/*
 * Builds the rows of the credits page and gives the page short names for what it reaches through
 * the home screen and Koin. Person rows are RotatingImageItems set up by a flag word. Header and
 * banner rows bind text and an icon into a tile by view id, and report when two rows show the same
 * content. The trailing extensions only forward to repository, binder and icon-shape calls.
 */
package app.launcher

import android.widget.ImageView
import android.widget.TextView
import dralalio.launcher.R
import org.koin.java.KoinJavaComponent

/*
 * The rows of the credits page (CreditsPage) and what the page reaches through the home screen.
 */

/**
 * A person of the credits: the first two characters of the name on a circle of the color given
 * (primaryColor) or of the color resource (colorRes), the emoji over it when there is one.
 */
fun RotatingImageItem(
    host: HomeScreen,
    imageLoader: IconLoader2,
    text: String,
    primaryColor: Int = 0,
    primaryEmoji: String? = null,
    colorRes: Int = 0,
    emoji: String? = null,
): RotatingImageItem {
    // A primary emoji wins over the plain one; with neither, overlay is null and flag 0x40 is set
    // below.
    val overlay = primaryEmoji ?: emoji
    // 0x20: the circle shows the name cut to two characters; 0x10: the color is a resource;
    // 0x40: no emoji over the circle.
    var flags = 0x20
    if (colorRes != 0) flags = flags or 0x10
    // A color resource and no emoji give 0x20 | 0x10 | 0x40 = 0x70; a plain color with an emoji
    // stays at 0x20.
    if (overlay == null) flags = flags or 0x40
    // colorRes comes before primaryColor in the constructor, the reverse of this function's
    // parameter order.
    return RotatingImageItem(host, imageLoader, text, colorRes, primaryColor, null, overlay, flags)
}

/** A section header row of a list: the header's title. */
class HeaderWrapperItem(host: HomeScreen, @JvmField val header: HeaderItem) :
    OptionItem(host, VIEW_TYPE, ItemDefaults.nextId()) {

    override fun bindViewHolder(holder: TileViewHolder) {
        // The safe call skips binding when the tile has no header text view.
        holder.itemView.findViewById<TextView>(R.id.header_text_view)?.text = header.suffixText
    }

    /**
     * Two header rows count as the same content when their suffix texts are equal, whatever else
     * the headers hold.
     */
    override fun isSameContent(other: OptionItem?): Boolean =
        other is HeaderWrapperItem && other.header.suffixText == header.suffixText

    companion object {
        /** The section header tile (home_tile_section_header). */
        const val VIEW_TYPE = 8
    }
}

/** The launcher itself at the top of the credits: its icon and name. */
class BannerItem(host: HomeScreen) : OptionItem(host, VIEW_TYPE, ItemDefaults.nextId()) {
    override fun bindViewHolder(holder: TileViewHolder) {
        // The app's own name and icon are read afresh on each bind.
        holder.itemView.findViewById<TextView>(R.id.header_text_view)?.setText(R.string.app_name)
        holder.itemView.findViewById<ImageView>(R.id.icon_image_view)
            ?.setImageDrawable(context.packageManager.getApplicationIcon(context.applicationInfo))
    }

    /**
     * Any banner row matches any other, since each one shows the same app name and icon.
     */
    override fun isSameContent(other: OptionItem?): Boolean = other is BannerItem

    companion object {
        /** The icon-and-label tile (home_tile_default). */
        const val VIEW_TYPE = 0
    }
}

/** The icon shapes and packs, whose renderer draws the credits' circles. */
val HomeScreen.iconProvider: IconShapeManager
    get() = KoinJavaComponent.get(IconShapeManager::class.java)

/** The renderer of icons with the icon pack and shape in use. */
fun IconShapeManager.newIconLoader(): IconLoader2 = iconPackProvider.value

/** A list of strings of the remote configuration, or null. */
fun RemoteConfig.getList(key: String): List<String>? = getStringList(key)

/** Shows the rows in the home screen's list. */
fun ItemRepository.update(items: List<OptionItem>, animate: Boolean) = applyItems(items, animate)

/** The credits' rows are shown: the floating button follows the page. */
fun ItemBinder.onCreditsChanged(page: SwipeableListItem) = bind(page)
