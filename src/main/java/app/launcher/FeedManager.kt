package app.launcher

/** The user's item lists (feeds) as the shortcut code uses them. */
typealias FeedManager = AppPreferences

fun AppPreferences.addFeedListener(listener: FeedListener) = addListener(listener)

/**
 * The feed an item opens (a folder's own list): the feed of the folder's id, the one its pop-up
 * editor fills (PopupController.loadItems). Null for an item that is no folder.
 */
fun AppPreferences.findFeed(item: ListItem): Feed? {
    if (!item.isFolder()) return null
    return getFeed(item.key.id)
}

/** Whether any of the user's feeds holds the item. */
fun AppPreferences.isInAnyFeed(item: ListItem): Boolean = frames.any { feed -> feed.items.any { it == item } }

/** The favorites, the feed of the home screen. */
fun AppPreferences.mainFeed(): Feed = prefs().favorites()
