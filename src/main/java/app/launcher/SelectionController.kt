/*
 * Row providers of the home list. Each one keeps its own list of items and answers createEvent
 * with the row type and order, or null when the item is not its own. Feed-based providers copy one
 * feed's items when built and again on refresh. The most-used provider filters its list against
 * the favorites, the most-used exclusions and the hidden apps, then keeps at most eight. update
 * drops removed items from the kept list without reading the feeds again.
 */
package app.launcher

import kotlinx.coroutines.CoroutineScope

/**
 * Source of one kind of home list rows (favorites, the rows automation apps ask for, contacts,
 * most used apps), made for the home feed: it lists its items and tells for an item whether, where
 * and as which type of row it is shown.
 */
abstract class SelectionController(protected val homeScreen: HomeScreen, protected val homeFeed: HomeFeed) {
    /** Where the provider's loading runs: the screen's main scope. */
    protected val scope: CoroutineScope get() = homeScreen

    /** The items this provider shows, in their order. */
    abstract fun getAvailableItems(): List<ListItem>

    /** The row of [item], or null when this provider does not show it. */
    abstract fun createEvent(item: ListItem): ActionTip?

    /** Reads the provider's items again. */
    open fun refresh() {}

    /** The items were removed from the device. */
    open fun update(removed: List<ListItem>) {}
}

/** The home feed's name for its row providers. */
typealias HsiProvider = SelectionController

/** A row to build: the item, the row type and its order within the type. */
open class ActionTip(@JvmField val item: ListItem, @JvmField val type: Int, @JvmField val order: Int)

/** A row an automation app asked for, marked with the icon [iconRes]. */
class HsiEvent(@Suppress("UNUSED_PARAMETER") homeScreen: HomeScreen, type: Int, order: Int, @JvmField val iconRes: Int, item: ListItem) :
    ActionTip(item, type, order)

/**
 * A provider over one feed of the feed repository: its rows follow the feed's order.
 */
abstract class FeedHsiProvider(homeScreen: HomeScreen, homeFeed: HomeFeed, private val feeds: AppPreferences, private val kind: Int, private val rowType: Int) :
    SelectionController(homeScreen, homeFeed) {
    /**
     * toList copies the feed's items, so later changes to the feed are seen only after refresh.
     */
    private var items: List<ListItem> = feeds.getFeed(kind).items.toList()

    override fun getAvailableItems(): List<ListItem> = items

    /** The row shows the given item: an updated one (a renamed shortcut) replaces the one listed. */
    override fun createEvent(item: ListItem): ActionTip? {
        val index = items.indexOf(item)
        // The order is the item's position in the feed: the third item gets order 2. Items not in
        // the list get no row.
        return if (index < 0) null else ActionTip(item, rowType, index)
    }

    override fun refresh() {
        items = feeds.getFeed(kind).items.toList()
    }

    override fun update(removed: List<ListItem>) {
        // Removes every item equal to one removed, keeping the order of the rest.
        items = items - removed.toSet()
    }
}

/** The favorites, on top of the home list. */
class FavoriteAppsProvider(homeScreen: HomeScreen, homeFeed: HomeFeed, feeds: AppPreferences) :
    FeedHsiProvider(homeScreen, homeFeed, feeds, PreferencesSnapshot.KIND_FAVORITES, HsiTypes.FAVORITE)

/** Contacts placed on the home screen. */
class ContactProvider(homeScreen: HomeScreen, homeFeed: HomeFeed, feeds: AppPreferences) :
    FeedHsiProvider(homeScreen, homeFeed, feeds, FeedRepository.KIND_CONTACTS, HsiTypes.CONTACT)

/**
 * The most used apps, shown as suggestions below the favorites: apps already among the favorites
 * and apps kept out of the suggestions are left out, at most [MAX_ITEMS] of them.
 */
class CategoryAppsProvider(homeScreen: HomeScreen, homeFeed: HomeFeed, private val feeds: AppPreferences) :
    SelectionController(homeScreen, homeFeed) {
    private var items: List<ListItem> = compute()

    /**
     * The three sets give quick membership checks while the most-used list is filtered.
     */
    private fun compute(): List<ListItem> {
        val favorites = feeds.getFeed(PreferencesSnapshot.KIND_FAVORITES).items.toSet()
        val excluded = feeds.getFeed(PreferencesSnapshot.KIND_MOST_USED_BLACKLIST).items.toSet()
        val hidden = feeds.getFeed(PreferencesSnapshot.KIND_BLACKLIST).items.toSet()
        // Filtering happens before take. If two of the first ten most-used apps are favorites, the
        // eight kept are the other eight of those ten.
        return feeds.getFeed(PreferencesSnapshot.KIND_MOST_USED).items
            .filter { it !in favorites && it !in excluded && it !in hidden }
            .take(MAX_ITEMS)
    }

    override fun getAvailableItems(): List<ListItem> = items

    override fun createEvent(item: ListItem): ActionTip? {
        val index = items.indexOf(item)
        // Unlike the feed providers, this returns the instance held in the list, not the one
        // passed in.
        return if (index < 0) null else ActionTip(items[index], HsiTypes.MOST_USED, index)
    }

    override fun refresh() {
        items = compute()
    }

    /**
     * Only drops the removed items; a freed place is filled only on the next refresh.
     */
    override fun update(removed: List<ListItem>) {
        items = items - removed.toSet()
    }

    companion object {
        const val MAX_ITEMS = 8
    }
}
