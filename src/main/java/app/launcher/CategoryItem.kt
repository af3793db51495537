/*
 * A list header row with an optional title and description. Every constructor resolves these to
 * CharSequence, and a resource id of 0 becomes null. In the mask constructor, mask 24 loads both
 * texts from their resources, mask 10 gives a null title with the given description, and mask 0
 * uses the given strings. Each instance takes a fresh id from ItemDefaults, so isSameContent
 * decides whether two rows match.
 */
package app.launcher

import android.widget.TextView
import androidx.core.view.isVisible
import dralalio.launcher.R

/** Header row of a list: a title and, below it, a description. */
class CategoryItem(
    host: ItemContext,
    @JvmField val title: CharSequence?,
    @JvmField val description: CharSequence?,
) : OptionItem(host, VIEW_TYPE, ItemDefaults.nextId()) {

    /** The title and description from string resources (0 for none). */
    constructor(host: ItemContext, titleRes: Int, descriptionRes: Int = 0) :
        this(host, textOf(host, titleRes), textOf(host, descriptionRes))

    /**
     * Java form: bits 2 and 4 drop the resources, bit 8 takes the title from its resource, bit 16
     * the description from its resource.
     */
    constructor(host: ItemContext, titleRes: Int, descriptionRes: Int, title: String?, description: String?, mask: Int) :
        this(host,
            if (mask and 8 != 0) textOf(host, if (mask and 2 != 0) 0 else titleRes) else title,
            if (mask and 16 != 0) textOf(host, if (mask and 4 != 0) 0 else descriptionRes) else description)

    /**
     * Views are looked up by id and skipped if absent. A null or empty text hides its view, so a
     * row without a description shows only the title.
     */
    override fun bindViewHolder(holder: TileViewHolder) {
        holder.itemView.findViewById<TextView>(R.id.header_text_view)?.let {
            it.text = title
            it.isVisible = !title.isNullOrEmpty()
        }
        holder.itemView.findViewById<TextView>(R.id.secondary_text_view)?.let {
            it.text = description
            it.isVisible = !description.isNullOrEmpty()
        }
    }

    /**
     * Rows match when title and description are equal; the id is not compared.
     */
    override fun isSameContent(other: OptionItem?): Boolean =
        other is CategoryItem && other.title == title && other.description == description

    companion object {
        /** A tile with a header and a secondary text. */
        const val VIEW_TYPE = 21

        /**
         * Resolves 0 to null, so getText is never called with resource 0.
         */
        private fun textOf(host: ItemContext, res: Int): CharSequence? = if (res == 0) null else host.context.getText(res)
    }
}
