package app.launcher

/**
 * Source of one kind of home list rows (favorites, shortcuts, contacts, most used apps): it lists
 * its items and tells for an item whether, where and as which type of row it is shown.
 */
interface HsiProvider {
    /** The items this provider shows, in their order. */
    fun getItems(): List<ListItem>

    /** The row entry of [item], or null when this provider does not show it. */
    fun createItem(item: ListItem): Entry?

    /** Reads the provider's items again. */
    fun refresh() {}

    /** The items were removed from the device. */
    fun update(removed: List<ListItem>) {}

    /** A row to build: the item, the row type and its order within the type. */
    class Entry(@JvmField val item: ListItem, @JvmField val type: Int, @JvmField val order: Int)
}

/**
 * A provider over one feed of the feed repository: its rows follow the feed's order.
 */
abstract class FeedHsiProvider(private val feeds: AppPreferences, private val kind: Int, private val rowType: Int) : HsiProvider {
    private var items: List<ListItem> = feeds.getFeed(kind).items.toList()

    override fun getItems(): List<ListItem> = items

    /** The row shows the given item: an updated one (a renamed shortcut) replaces the one listed. */
    override fun createItem(item: ListItem): HsiProvider.Entry? {
        val index = items.indexOf(item)
        return if (index < 0) null else HsiProvider.Entry(item, rowType, index)
    }

    override fun refresh() {
        items = feeds.getFeed(kind).items.toList()
    }

    override fun update(removed: List<ListItem>) {
        items = items - removed.toSet()
    }
}

/** The favorites, on top of the home list. */
class FavoriteAppsProvider(@Suppress("UNUSED_PARAMETER") page: SwipeableListItem, feeds: AppPreferences) :
    FeedHsiProvider(feeds, PreferencesSnapshot.KIND_FAVORITES, HsiTypes.FAVORITE)

/** Shortcuts placed on the home screen by apps or imported from another launcher. */
class ShortcutProvider(@Suppress("UNUSED_PARAMETER") page: SwipeableListItem, feeds: AppPreferences) :
    FeedHsiProvider(feeds, FeedRepository.KIND_IMPORTED, HsiTypes.SHORTCUT)

/** Contacts placed on the home screen. */
class ContactProvider(@Suppress("UNUSED_PARAMETER") page: SwipeableListItem, feeds: AppPreferences) :
    FeedHsiProvider(feeds, FeedRepository.KIND_CONTACTS, HsiTypes.CONTACT)

/**
 * The most used apps, shown as suggestions below the favorites: apps already among the favorites
 * and apps kept out of the suggestions are left out, at most [MAX_ITEMS] of them.
 */
class CategoryAppsProvider(@Suppress("UNUSED_PARAMETER") page: SwipeableListItem, private val feeds: AppPreferences) : HsiProvider {
    private var items: List<ListItem> = compute()

    private fun compute(): List<ListItem> {
        val favorites = feeds.getFeed(PreferencesSnapshot.KIND_FAVORITES).items.toSet()
        val excluded = feeds.getFeed(PreferencesSnapshot.KIND_MOST_USED_BLACKLIST).items.toSet()
        val hidden = feeds.getFeed(PreferencesSnapshot.KIND_BLACKLIST).items.toSet()
        return feeds.getFeed(PreferencesSnapshot.KIND_MOST_USED).items
            .filter { it !in favorites && it !in excluded && it !in hidden }
            .take(MAX_ITEMS)
    }

    override fun getItems(): List<ListItem> = items

    override fun createItem(item: ListItem): HsiProvider.Entry? {
        val index = items.indexOf(item)
        return if (index < 0) null else HsiProvider.Entry(items[index], HsiTypes.MOST_USED, index)
    }

    override fun refresh() {
        items = compute()
    }

    override fun update(removed: List<ListItem>) {
        items = items - removed.toSet()
    }

    companion object {
        const val MAX_ITEMS = 8
    }
}
