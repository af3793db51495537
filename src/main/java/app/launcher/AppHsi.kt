package app.launcher

/**
 * Home list row of an app or shortcut: a favorite, a pinned shortcut or contact, or a most used
 * app. [type] is the provider's row type, [order] its place among the rows of that type.
 */
class AppHsi(
    homeScreen: HomeScreen,
    item: ListItem,
    private val type: Int,
    private val order: Int,
) : BaseItem3(homeScreen, VIEW_TYPE, item), SortedHsi, NotifiableItem {

    /** With a notification the row shows its preview (TreeNodeItem); without one, the app. */
    override fun withNotification(host: HomeScreen, notification: NotificationItem?): OptionItem =
        if (notification == null) this else TreeNodeItem(host, this, notification, 0, 0, null)

    override fun type(): Int = type

    override fun order(): Int = order

    override fun isSameContent(other: OptionItem?): Boolean =
        super.isSameContent(other) && other is AppHsi && other.type == type && other.order == order

    override fun toString(): String = "AppHsi($item, type=$type, order=$order)"

    companion object {
        /** The default home tile: icon and label. */
        const val VIEW_TYPE = 0
    }
}
