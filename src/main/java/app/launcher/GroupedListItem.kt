package app.launcher

/**
 * Row of an item in a grouped list (the app list): the item with its scrollbar section, shown with
 * its own look or with [itemState] instead; [notification] is the newest notification of the item's
 * app when the row was built.
 */
class GroupedListItem(
    homeScreen: HomeScreen,
    @JvmField val group: Int,
    item: ListItem,
    @JvmField val itemState: ListItemState? = null,
    @JvmField val notification: NotificationItem? = null,
) : BaseItem3(homeScreen, VIEW_TYPE, item), NotifiableItem {

    override fun withNotification(host: HomeScreen, notification: NotificationItem?): OptionItem =
        GroupedListItem(homeScreen, group, item, itemState, notification)

    override fun isSameContent(other: OptionItem?): Boolean =
        super.isSameContent(other) && other is GroupedListItem && other.notification?.keyHash == notification?.keyHash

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
