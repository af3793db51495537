package app.launcher

/**
 * Row of an item in a grouped list (the app list): the item with its scrollbar section, shown with
 * its own look or with [itemState] instead.
 */
class GroupedListItem(
    homeScreen: HomeScreen,
    @JvmField val group: Int,
    item: ListItem,
    @JvmField val itemState: ListItemState? = null,
) : BaseItem3(homeScreen, VIEW_TYPE, item) {

    override fun bindItem(holder: TileViewHolder) {
        val state = itemState
        if (state == null) {
            super.bindItem(holder)
        } else {
            state.bind(holder)
        }
    }

    companion object {
        /** The default tile: icon and label. */
        const val VIEW_TYPE = 0
    }
}
