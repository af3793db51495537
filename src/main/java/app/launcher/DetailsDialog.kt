/*
 * DetailsDialog is the dialog model, and build() turns it into a DetailsSheet. The sheet fills a
 * list with AppOptionsSheet rows for the target, the current pager page and the parent dialog.
 */
package app.launcher

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dralalio.launcher.R
import org.koin.core.context.GlobalContext

/**
 * The options sheet of an item (an app, a shortcut, the launcher button): the item's options in a
 * bottom sheet. It remembers the page it was opened from and the dialog it replaced.
 */
class DetailsDialog(@JvmField val target: TargetHolder) : PopupSlot() {
    /**
     * Each build makes a new sheet bound to this dialog.
     */
    override suspend fun build(containerHost: ContainerHost): BaseController<out PopupSlot> =
        DetailsSheet(containerHost, this)
}

/** The controller of a [DetailsDialog]: the sheet with the list of options. */
class DetailsSheet(host: DialogHost, dialog: DetailsDialog) :
    DimmedSheet<DetailsDialog>(host, dialog, R.layout.dialog_sheet_list) {

    init {
        // The MainPager comes from Koin's global context, and HOME is used when no page is
        // current.
        val page = GlobalContext.get().get<MainPager>().currentPage.value ?: LayoutPosition.HOME
        val list = contentView.findViewById<RecyclerView>(R.id.recycler_view)
        list.layoutManager = LinearLayoutManager(host.activity)
        // The adapter gets the settings, this sheet and a SheetState of target, page and
        // dialog.parent.
        list.adapter = AppOptionsSheet(host.settings, this, SheetState(dialog.target, page, dialog.parent))
    }
}
