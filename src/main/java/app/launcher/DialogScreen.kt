/*
 * A base class for dimmed sheets that share the selection layout: a header title, a pro badge and
 * a RecyclerView with a vertical layout manager. Subclasses supply the adapter, and refreshItems()
 * rebinds it. The extra constructor resolves showProBadge from bit 8 of a mask.
 */
package app.launcher

import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dralalio.launcher.R

/**
 * A bottom sheet with a title row over a list (ProfilesDialog): the subclass sets the list's
 * adapter. The pro badge shows beside the title when the sheet offers pro features.
 */
abstract class DialogScreen<P : PopupSlot>(
    host: DialogHost,
    params: P,
    titleRes: Int,
    showProBadge: Boolean = false,
) : DimmedSheet<P>(host, params, R.layout.dialog_sheet_selection) {

    /** Java form of the default argument: bit 8 takes showProBadge's default. */
    constructor(host: DialogHost, params: P, titleRes: Int, showProBadge: Boolean, mask: Int) :
        this(host, params, titleRes, if (mask and 8 != 0) false else showProBadge)

    /** The list of the sheet's rows. */
    @JvmField
    val getStringWithDefaults: RecyclerView = contentView.findViewById(R.id.recycler_view)

    init {
        // Uses the resource-id overload, so titleRes must be a string resource.
        contentView.findViewById<TextView>(R.id.header_text_view).setText(titleRes)
        contentView.findViewById<View>(R.id.pro_badge).isVisible = showProBadge
        // Only the layout manager is set here; no rows show until a subclass sets an adapter.
        getStringWithDefaults.layoutManager = LinearLayoutManager(host.activity)
    }

    /** Binds the rows again (a row's item changed). */
    fun refreshItems() {
        // Does nothing while no adapter is set; otherwise every bound row is rebound.
        getStringWithDefaults.adapter?.notifyDataSetChanged()
    }
}
