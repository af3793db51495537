/*
 * Maps FeedListener's two events onto this interface's two methods through default overrides, so
 * implementers write only onNotificationsChanged and onChildrenChanged.
 */
package app.launcher

/**
 * A feed listener that names its two callbacks onNotificationsChanged (a feed's list changed) and
 * onChildrenChanged (the installed apps changed).
 */
interface BiAction : FeedListener {
    fun onNotificationsChanged(
        source: Feed,
        added: List<ListItem>,
        removed: List<ListItem>,
        modified: Collection<ListItem>,
        all: Collection<ListItem>,
        firstTime: Boolean,
    )

    fun onChildrenChanged(added: List<ListItem>, removed: List<ListItem>, all: List<ListItem>)

    /**
     * Arguments pass by position: previous, items, added, removed and preserveScroll fill added,
     * removed, modified, all and firstTime.
     */
    override fun onItemsRefreshed(
        feed: Feed,
        previous: List<ListItem>,
        items: List<ListItem>,
        added: Collection<ListItem>,
        removed: Collection<ListItem>,
        preserveScroll: Boolean,
    ) = onNotificationsChanged(feed, previous, items, added, removed, preserveScroll)

    /**
     * Also by position: added, updated and removed fill added, removed and all.
     */
    override fun onListsChanged(added: List<ListItem>, updated: List<ListItem>, removed: List<ListItem>) =
        onChildrenChanged(added, updated, removed)
}
