package app.launcher

/**
 * Row of an app of a folder pop-up that has a notification: the app at [index], with its most
 * important notification [notification] shown under it.
 */
class NotificationRow(
    screen: HomeScreen,
    @JvmField val parent: ListItem,
    item: ListItem,
    notification: NotificationItem,
    @JvmField val index: Int,
    @JvmField val editable: Boolean,
    @JvmField val selected: Boolean,
) : FeedRow(screen, notification, item, notification.getViewHolderModel(), PopupConfig(3, index), selected, selected)
