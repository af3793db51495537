/*
 * Wraps a ListItem as an OptionItem row. bind fills in the icon and label, loading a missing icon
 * in a coroutine on the home screen. Taps go to the item's action and long presses to the pop-up
 * controller. isSameContent decides when the adapter must rebind by comparing the item, its name,
 * the label setting and the cached icon instance.
 */
package app.launcher

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import dralalio.launcher.R
import kotlinx.coroutines.launch

/**
 * Row of a list item (an app, a shortcut, a menu entry) in the launcher's lists: it shows the
 * item's icon and label, opens the item on a tap and its options on a long press. The section is
 * what the alphabet scrollbar shows for the row; the id defaults to the item's key, so the row
 * keeps its view while the list changes around it.
 */
open class ListItemRow(
    @JvmField val homeScreen: HomeScreen,
    viewType: Int,
    @JvmField val item: ListItem,
    itemId: Long = item.key.hash().toLong(),
    @JvmField val source: ActionSource? = null,
) : OptionItem(homeScreen, viewType, itemId), ExpandableHolder {

    /** Java form of the default arguments: bit 8 picks the default id, bit 16 no section. */
    constructor(homeScreen: HomeScreen, viewType: Int, item: ListItem, itemId: Long, source: ActionSource?, mask: Int) :
        this(homeScreen, viewType, item,
            if (mask and 8 != 0) item.key.hash().toLong() else itemId,
            if (mask and 16 != 0) null else source)

    /**
     * When true the label view is hidden. It is part of isSameContent, so changing it causes a
     * rebind.
     */
    @JvmField var hideLabel = false

    /** State shared with the notification rows shown under this row (whether they are expanded). */
    var state: Int = 0

    /** The same state under the name the expandable notification row uses. */
    var expandedFlag: Int
        get() = state
        set(value) {
            // Writes the same backing field as state, so both names always agree.
            state = value
        }

    override fun getListItem(): ListItem = item

    /** The adapter loads the icons of these rows. */
    override fun getFlags(): Int = 4

    /**
     * Returning false turns off both the tap and the long press.
     */
    open fun isEnabled(): Boolean = true

    /** The scrollbar section of the row. */
    open fun getPlaceholder(): ActionSource? = source ?: item.label

    /** The row's scrollbar section. */
    override fun getAction(): ActionSource? = getPlaceholder()

    /**
     * One column by default; subclasses may return more.
     */
    open fun getSpanSize(): Int = 1

    override fun setHideLabel(hide: Boolean) {
        hideLabel = hide
    }

    override fun bind(holder: TileViewHolder) {
        // bindItem runs first, so a subclass's bindView can change what it set.
        bindItem(holder)
        bindView(holder, holder.itemView)
    }

    /** Shows the item's icon and label. */
    open fun bindItem(holder: TileViewHolder) {
        val label: TextView? = holder.itemView.findViewById(R.id.header_text_view)
        if (label != null) {
            label.text = item.name
            label.isVisible = !hideLabel
        }
        // A row without an icon view stops after the label.
        val icon: ImageView = holder.itemView.findViewById(R.id.icon_image_view) ?: return
        // Tags the view with this item, so the async load below can tell whether the view was
        // bound to another row meanwhile.
        icon.setTag(R.id.icon_image_view, item)
        val cached = item.cachedIcon
        if (cached != null) {
            icon.setImageDrawable(cached)
        } else {
            // Clears any icon left over from a recycled row. The null also tells the check below
            // that nothing newer has been set.
            icon.setImageDrawable(null)
            // The icon loads after bind returns. The result is applied only if the view still
            // shows this item and has no icon yet.
            homeScreen.launch {
                val drawable = item.loadIcon(holder.context)
                // The holder may show another row by now.
                if (icon.getTag(R.id.icon_image_view) === item && icon.drawable == null) {
                    icon.setImageDrawable(drawable)
                }
            }
        }
    }

    /** Extra binding on the row's view. */
    open fun bindView(holder: TileViewHolder, view: View) {
    }

    /** A tap opens the item. */
    override fun onItemClick(holder: TileViewHolder, view: View) {
        if (!isEnabled()) return
        // When the view gives no launch options, an empty bundle is passed instead.
        item.onAction(homeScreen, view, this, LaunchAnimations.makeOptions(view) ?: Bundle.EMPTY)
    }

    /** A long press opens the item's pop-up. */
    override fun onItemLongClick(holder: TileViewHolder, view: View): Boolean {
        if (!isEnabled()) return false
        // Consumes the long press only when the pop-up was shown.
        return homeScreen.popupController.showPopup(item, this, view)
    }

    /** An item rebuilt with a new icon (another icon pack, a custom icon) is not the same content. */
    override fun isSameContent(other: OptionItem?): Boolean =
        super.isSameContent(other) && other is ListItemRow && other.item == item && other.item.name == item.name &&
            other.hideLabel == hideLabel && other.item.cachedIcon === item.cachedIcon

    override fun toString(): String = "Row($item)"
}
