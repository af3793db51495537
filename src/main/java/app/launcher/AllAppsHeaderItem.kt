/*
 * Builds the app list's header row from a PurchaseState. The row has fixed type 8 and id -50. Its
 * text and its tap both depend on showProScreen, and it counts as unchanged content while the
 * state is equal.
 */
package app.launcher

import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import dralalio.launcher.R

/**
 * Header row of the app list, built from the purchase state: while Pro can be had it offers it
 * (a tap opens the Pro screen), otherwise it stays empty.
 */
class AllAppsHeaderItem(
    private val homeScreen: HomeScreen,
    @JvmField val state: PurchaseState,
) : OptionItem(homeScreen, VIEW_TYPE, ID) {

    override fun bindViewHolder(holder: TileViewHolder) {
        val text = holder.itemView.findViewById<TextView>(R.id.header_text_view) ?: return
        // The text is always set, but it is visible only while the Pro screen can be shown.
        text.isVisible = state.showProScreen
        text.setText(R.string.purchase_pro_title)
    }

    override fun onItemClick(holder: TileViewHolder, view: View) {
        // Checked again on tap, so a hidden header never opens the Pro screen.
        if (state.showProScreen) homeScreen.purchases.openProScreenAsync(view)
    }

    /**
     * Content is the same exactly when the states are equal, so a new but equal state does not
     * rebind the row.
     */
    override fun isSameContent(other: OptionItem?): Boolean = other is AllAppsHeaderItem && other.state == state

    companion object {
        /** A section header tile. */
        const val VIEW_TYPE = 8
        /**
         * A fixed negative id, so there is only one header row.
         */
        const val ID = -50L
    }
}
