package app.launcher

import android.view.View
import kotlinx.coroutines.launch

/**
 * Widget provider menu item.
 * Binding the view resolves the item; the widget view itself stays hidden.
 */
class BindWidgetItem(
        homeScreen: HomeScreen,
        item: ListItem,
        private val host: Feed,
        private val widgetInfo: SwipeableListItem,
        source: ActionSource
) : ListItemRow(homeScreen, 22, item, source = source) {

    public override fun bindView(holder: TileViewHolder, view: View) {
        // Resolution runs on the home screen's coroutine scope, so binding returns before the item
        // is resolved.
        homeScreen.launch { homeScreen.shortcutsController.resolveItem(item, host, widgetInfo) }
    }

    override fun bindItem(holder: TileViewHolder) {
        super.bindItem(holder)
        // Only widget holders expose widgetView; any other holder type fails here.
        require(holder is WidgetViewHolder)
        holder.widgetView?.visibility = View.GONE
    }

}
