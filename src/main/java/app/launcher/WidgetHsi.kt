/*
 * Wraps one home widget as a sortable row of the home list, binds it into a widget tile, and
 * reports its position through order().
 */
package app.launcher

/** Home list row of the home widget, among the top rows at [order]. */
class WidgetHsi(
    launcher: HomeScreen,
    @JvmField val widget: WidgetItem,
    private val order: Int,
) : OptionItem(launcher, VIEW_TYPE, ID), SortedHsi {

    override fun type(): Int = HsiTypes.WIDGET

    override fun order(): Int = order

    /** The tile shows the widget's view (it binds it once attached to the window). */
    override fun bindViewHolder(holder: TileViewHolder) {
        (holder as WidgetTileHolder).setWidgetItem(widget)
    }

    /**
     * Two rows count as the same content only when both the widget id and the order match, so a
     * row moved to another order counts as changed.
     */
    override fun isSameContent(other: OptionItem?): Boolean =
        other is WidgetHsi && other.widget.widgetId == widget.widgetId && other.order == order

    companion object {
        /** The home widget tile. */
        const val VIEW_TYPE = 18
        const val ID = -20L
    }
}

/** The app of the widget's provider (its package and profile). */
val WidgetConfig.app: ChangeItem
    get() = changeItem
