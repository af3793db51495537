/*
 * A list row carrying an optional notification. Rows are rebuilt rather than changed, and the
 * notification takes part in the content comparison.
 */
package app.launcher

/**
 * Row of an item in a grouped list (the app list): the item, shown with its own look, with its
 * scrollbar section and [itemState], the look of the section it belongs to (the launcher's own
 * entries share one); [notification] is the newest notification of the item's app when the row was
 * built.
 */
class GroupedListItem(
    homeScreen: HomeScreen,
    @JvmField val group: Int,
    item: ListItem,
    @JvmField val itemState: ListItemState? = null,
    @JvmField val notification: NotificationItem? = null,
) : ListItemRow(homeScreen, VIEW_TYPE, item), NotifiableItem {

    /**
     * Copies every field except the notification into a new row.
     */
    override fun withNotification(host: HomeScreen, notification: NotificationItem?): OptionItem =
        GroupedListItem(homeScreen, group, item, itemState, notification)

    override fun isSameContent(other: OptionItem?): Boolean =
        super.isSameContent(other) && other is GroupedListItem && other.notification?.keyHash == notification?.keyHash

    companion object {
        /** The default tile: icon and label. */
        const val VIEW_TYPE = 0
    }
}
