/*
 * Removes stored shortcuts that are neither saved nor found in any of the user's frames, in one
 * pass started when an instance is constructed. The database scan runs on the IO dispatcher, and
 * the removals then run back in the injected scope's context. Shortcuts are unpinned through the
 * shortcuts controller, widget configs go through the widget manager, and any other item type
 * throws.
 */
package app.launcher

import dralalio.launcher.util.SwitchCaseException
import dralalio.launcher.widget.WidgetManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject

/**
 * This system cleans up item info objects that are no longer used.
 */
class UnusedItemCleaner : KoinComponent {

    private val store = get<AppDao>()
    private val preferences = get<AppPreferences>()
    private val itemInfoManager: ShortcutsController by inject()
    private val widgetManager: WidgetManager by inject()

    init {
        // Launching from init means that constructing the cleaner is enough to start the cleanup
        // pass.
        get<CoroutineScope>().launch {
            removeUnusedItems()
        }
    }

    private suspend fun removeUnusedItems() {
        val unusedItems = withContext(Dispatchers.IO) {
            findUnusedItems()
        }

        if (unusedItems.isNotEmpty()) {
            AppLogger.info(
                    "Removing ${unusedItems.size} unused item info objects: $unusedItems")
            unusedItems.forEach { itemInfo ->
                when (itemInfo) {
                    is ShortcutTarget -> {
                        itemInfoManager.setPinnedState(itemInfo, false)
                    }
                    is WidgetConfig -> {
                        widgetManager.removeWidget(itemInfo)
                    }
                    else -> throw SwitchCaseException(itemInfo.key.type)
                }
            }
        }
    }

    /**
     * The stored shortcuts no longer in use: in none of the user's lists and not saved (a saved
     * shortcut stays, as the user keeps it).
     */
    private fun findUnusedItems(): List<ListItem> {
        val feeds = preferences.frames
        val iconLoader = get<IconLoader>()
        // Example: a row with the SAVED bit set in tagInstance is dropped by the first filter,
        // even if it appears in no frame.
        return shortcutDatabase().all()
            .filter { row -> (row.tagInstance and ShortcutFlags.SAVED) == 0 }
            .map { row -> ShortcutTarget(iconLoader, row) }
            .filter { item -> feeds.none { feed -> feed.items.any { it == item } } }
    }
}
