/*
 * Builds home rows from ActionTip entries. Because it registers itself as a notification-dots
 * listener on construction, it passes every notification change on to its client pages.
 */
package app.launcher

/**
 * Builds the home list rows of provider entries. The pages built from its rows are its clients:
 * when an app's notifications change, their rows of that app are built again.
 */
class HsiFactory(dots: NotificationDotsController) : NotificationDotsController.NotificationDotsListener {
    val clients: MutableList<SwipeableListItem> = ArrayList()

    init {
        dots.listeners.add(this)
    }

    /**
     * The icon resource is taken from the entry only when the entry is an HsiEvent; every other
     * entry gets 0.
     */
    fun create(launcher: HomeScreen, entry: ActionTip): Hsi =
        AppHsi(launcher, entry.item, entry.type, entry.order, (entry as? HsiEvent)?.iconRes ?: 0)

    override fun onPending(item: ChangeItem, pending: Boolean) {
        // Iterates over a copy, so a client may join or leave during replaceItems. The pending
        // flag is not consulted, so a notification arriving and one clearing both rebuild the
        // item.
        for (client in clients.toList()) client.replaceItems(listOf(item), emptyList())
    }
}
