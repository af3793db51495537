/*
 * Holds a section header's icon, label and action icon; bind writes the first two into a row whose
 * views are both optional.
 */
package app.launcher

import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.TextView
import dralalio.launcher.R

/**
 * The look of a section of a list: an icon, a label and an action icon at its end, shown by the
 * section's header row (ItemCollector.FrequentItemsHeader).
 */
class ListItemState(
    @JvmField val icon: Drawable?,
    @JvmField val label: CharSequence,
    @JvmField val actionIcon: Drawable? = null,
) {
    fun bind(holder: TileViewHolder) {
        // A missing view is skipped, so a layout without an icon still binds.
        holder.itemView.findViewById<ImageView>(R.id.icon_image_view)?.setImageDrawable(icon)
        holder.itemView.findViewById<TextView>(R.id.header_text_view)?.text = label
    }
}
