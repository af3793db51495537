/*
 * Names the feed repository and its feeds for the home feed. Listeners register through
 * addListener and removeListener. CategoryManager.Listener turns the generic FeedListener
 * callbacks into category callbacks with empty default bodies, so implementers override only the
 * ones they need.
 */
package app.launcher

/** A feed of the feed repository under the name the home feed uses. */
typealias Category = Feed

/**
 * The feed repository as seen by the home feed: it tells its listeners when a feed changed, when
 * the single item of a one-item feed was replaced and when a feed was read again.
 */
interface CategoryManager {
    fun addListener(listener: FeedListener)

    fun removeListener(listener: FeedListener)

    interface Listener : FeedListener {
        /** The feed was read again; [changed] when its items differ. */
        fun onCategoryUpdated(changed: Boolean, category: Category) {}

        fun onCategoryChanged(
            category: Category, added: List<LauncherItem>, removed: List<LauncherItem>,
            oldItems: Collection<LauncherItem>, newItems: Collection<LauncherItem>, silent: Boolean,
        ) {}

        fun onCategoryItemReplaced(category: Category, oldItem: LauncherItem?, newItem: LauncherItem?) {}

        // Forwards with the arguments reordered: previous becomes oldItems, items becomes newItems
        // and preserveScroll becomes silent, while added and removed are copied into lists.
        override fun onItemsRefreshed(
            feed: Feed, previous: List<ListItem>, items: List<ListItem>,
            added: Collection<ListItem>, removed: Collection<ListItem>, preserveScroll: Boolean,
        ) = onCategoryChanged(feed, added.toList(), removed.toList(), previous, items, preserveScroll)

        // Passes the old and new items through unchanged, nulls included.
        override fun onItemReplaced(feed: Feed, oldItem: ListItem?, newItem: ListItem?) =
            onCategoryItemReplaced(feed, oldItem, newItem)
    }
}
