/*
 * Loads stored feeds once on a background thread, resolves each through the preferences object,
 * keeps them in load order and pushes their items to the home feed. Later, a list item is turned
 * into an HsiEvent whose request id encodes which feed holds it and where. All work is gated by
 * isActive, and reset must run before another refreshSelection can load again.
 */
package app.launcher

import dralalio.launcher.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class HsiRequestController(
    homeScreen: HomeScreen,
    homeFeed: HomeFeed,
    private val automation: AutomationLauncher,
    private val stateProvider: FeedDao,
    private val iconResolver: AppPreferences,
    private val sessionState: PurchaseManager
) : SelectionController(homeScreen, homeFeed) {
    /**
     * Its order sets the group index used in request ids.
     */
    private val selectedItems = mutableListOf<Feed>()
    private var started = false
    private val availableItems = emptyList<ListItem>()
    /**
     * Example: groupOffset 1_000_000, group 2, item 5 gives 1_000_002 * 1000 + 5 = 1_000_002_005.
     */
    private var groupOffset = 1_000_000

    override fun getAvailableItems(): List<ListItem> = availableItems

    fun refreshSelection() {
        synchronized(this) {
            // Setting started inside the lock lets only one concurrent caller launch a load.
            if (started || !isActive()) return
            started = true

            scope.launch {
                val items = withContext(Dispatchers.IO) {
                    try {
                        stateProvider.loadAll().map { iconResolver.getFeed(it.id) }
                    } catch (e: Exception) {
                        e.logError()
                        emptyList()
                    }
                }

                selectedItems.clear()
                selectedItems += items
                selectedItems.forEach { homeFeed.updateApps(it.items) }
            }
        }
    }

    override fun createEvent(item: ListItem): ActionTip? {
        if (!isActive()) return null

        // The first feed containing the item wins, and null is returned if none does.
        selectedItems.forEachIndexed { groupIndex, feed ->
            val index = feed.items.indexOf(item)
            if (index >= 0) {
                // Combines the feed's position and the item's position into a single request id
                val requestHsi = (groupOffset + groupIndex) * 1000 + index
                "requestHsi: %s index: %s".logInfo(item, requestHsi)
                return HsiEvent(
                    homeScreen,
                    8,
                    requestHsi,
                    R.drawable.ic_flash_filled_on_wallpaper_24dp,
                    item
                )
            }
        }
        return null
    }

    fun isActive() = automation.hasActiveListener() && sessionState.getState().enabled

    fun reset() {
        selectedItems.clear()
        // Clearing started lets the next refreshSelection reload.
        started = false
    }

    fun publishSelection(feed: Feed) {
        homeFeed.updateApps(feed.items)
    }
}
