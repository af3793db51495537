/*
 * Shows one Hint as a row of the home list and removes it when the row is tapped. Key gives the
 * row a stable id from the hint type, order() gives its sort position from priority, and type()
 * marks it as HsiTypes.HINT. A tap first runs the caller's onDismiss, then asks the HintManager
 * found through Koin to dismiss the hint, which in turn tells the manager's listener.
 */
package app.launcher

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import dralalio.launcher.R
import org.koin.core.component.get

/**
 * Home list row of a hint: an icon and a text; a tap dismisses it and runs [onDismiss].
 */
class HintHsi(
    @JvmField val key: Key,
    private val textRes: Int,
    private val iconRes: Int = 0,
    private val priority: Int = 0,
    private val onDismiss: (HintHsi, View?) -> Unit,
) : OptionItem(key.launcher, VIEW_TYPE, key.id), SortedHsi {

    /** The hint a row stands for, with the stable id of its row. */
    class Key(@JvmField val launcher: HomeScreen, @JvmField val hint: Hint) {
        /**
         * Ids are negative and there is one per hint type, so two hint rows never share an id:
         * MOST_USED_EXPLANATION, ordinal 0, gets -100.
         */
        val id: Long = -100L - hint.type.ordinal
    }

    val hintType: HintType
        get() = key.hint.type

    override fun type(): Int = HsiTypes.HINT

    /**
     * Rows built without a priority all report 0 here.
     */
    override fun order(): Int = priority

    override fun bindViewHolder(holder: TileViewHolder) {
        // Both lookups are null-safe, so a layout that lacks one of the views binds without error.
        // An iconRes of 0 sets a null drawable, which clears any icon left from an earlier bind.
        holder.itemView.findViewById<TextView>(R.id.header_text_view)?.setText(textRes)
        holder.itemView.findViewById<ImageView>(R.id.icon_image_view)?.setImageDrawable(
            if (iconRes != 0) ContextCompat.getDrawable(context, iconRes) else null)
    }

    override fun onItemClick(holder: TileViewHolder, view: View) {
        // onDismiss runs while the hint is still registered with the manager. The dismiss after it
        // removes the hint, and notifies the manager's listener only if the hint was still shown.
        onDismiss(this, view)
        key.launcher.get<HintManager>().dismiss(key.hint)
    }

    companion object {
        const val VIEW_TYPE = 0
    }
}
