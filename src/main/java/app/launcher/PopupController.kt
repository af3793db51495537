/*
 * Builds, shows and dismisses popups for home-screen items, with the dialog host tracking which
 * popup is open. showPopup finds the anchor point on the calling thread. In a coroutine it then
 * loads tips on the IO dispatcher, plus shortcuts and dot previews, and builds a FeedViewModel. It
 * hands a callback to uiState.cacheHolder, and that callback opens the dialog only for a
 * HomeActivity whose search is hidden. dismissPopup and onReply act only when currentPopup finds a
 * FeedViewModel as the host's dialog. loadItems enqueues an AppOptionsPopup instead of showing
 * one.
 */
package app.launcher

import android.graphics.Point
import android.view.View
import dralalio.launcher.ui.HomeActivity
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class PopupController(
    private val scope: HomeScreen,
    private val store: AppPreferences,
    private val coroutineScope: CoroutineScope,
    private val host: DialogLauncher,
    private val shortcutsController: ShortcutsController,
    private val throttle: AnalyticsManager,
    private val uiState: HomeActivityController,
    private val settings: PurchaseManager,
    private val loader: NotificationDotsController,
    private val queue: ItemRepository,
) {

    var pendingTip: TipData? = null

    class TipData(
        val content: ChangeItem,
        val durationMillis: Long,
        val text: CharSequence,
    )

    /**
     * Returns false and closes nothing when the current dialog is not a FeedViewModel.
     */
    fun dismissPopup(): Boolean {
        return if (currentPopup() == null) false else {
            host.closeCurrentDialog(false)
            true
        }
    }

    fun currentPopup(): FeedViewModel? = host.currentDialog() as? FeedViewModel

    /**
     * Throws IllegalArgumentException if createFeed or createFeedJob returns null; createFeed runs
     * on the caller's dispatcher, createFeedJob on IO.
     */
    suspend fun loadItems(item: ListItem) {
        val provider = requireNotNull(store.createFeed(item.key.id))
        val popup = requireNotNull(withContext(Dispatchers.IO) {
            store.createFeedJob(item)
        })
        // Only apps get refreshed shortcuts; for any other item the list is empty.
        val dotsJob = if (item is AppItem) {
            withContext(Dispatchers.IO) {
                shortcutsController.getShortcuts(item, false)
            }
        } else emptyList()
        AppOptionsPopup(scope, item, provider, popup, dotsJob).also {
            queue.enqueue(it)
        }
    }

    /**
     * Returning true means only that loading was launched; the callback may still decline to show
     * the popup.
     */
    fun showPopup(appItem: ListItem, tipEvent: OptionItem, anchor: View): Boolean {
        return if (appItem.isSelectable().not()) false else {
            val isPaid = settings.getState().isPro
            val isPinTip = appItem is ShortcutItem && appItem.isPinAction() && tipEvent is TipEvent && tipEvent.code == 10
            val isSearchProvider = appItem.key == AppKey(24, 6)
            // Any one of the three conditions enables more options.
            val showMoreOptions = isPaid || isPinTip || isSearchProvider

            val coords = IntArray(2)
            anchor.getLocationInWindow(coords)
            // Uses the view's center in window coordinates; a view at (100, 200) sized 80 by 40
            // gives (140, 220).
            val anchorX = anchor.width / 2 + coords[0]
            val anchorY = anchor.height / 2 + coords[1]
            val anchorPoint = Point(anchorX, anchorY)

            require(appItem.isSelectable())

            coroutineScope.launch {
                val tipItems = withContext(Dispatchers.IO) {
                    store.loadTips(appItem, !isPaid)
                }
                val shortcuts = shortcutsController.getShortcuts(appItem, true)
                val config = PopupConfig(2)
                val previewItems = loader.loadDotItems(scope, appItem, config)
                val model = FeedViewModel(scope, this@PopupController, coroutineScope, loader, appItem, shortcuts, anchorPoint, isPaid, showMoreOptions, tipItems, previewItems)
                val callback: (WeakReference<ActivityHost>) -> Unit = { activityRef ->
                    val activity = activityRef.get()
                    if (activity != null && activity is HomeActivity && activity.searchController.isSearchShown.not()) {
                        host.setDialog(model)
                        // Report the open action at most once every three minutes
                        val currentTimeMillis = System.currentTimeMillis()
                        // The next allowed time is stored before logging; a call exactly at that
                        // time is not logged.
                        if (currentTimeMillis > throttle.nextOpenActionTime) {
                            throttle.nextOpenActionTime = currentTimeMillis + 180000L
                            throttle.logEvent("open_action")
                        }
                    }
                }
                val activityEvent = uiState.cacheHolder
                activityEvent.pending.set(true)
                activityEvent.value = callback
            }
            true
        }
    }

    fun onReply(reply: ReplyAction): Boolean {
        val popup = currentPopup() ?: return false
        // Only one reply can be pending; while one is stored, further replies are refused.
        return if (popup.pendingResult.value != null) false else {
            popup.isActive = true
            popup.setPendingResult(reply, true)
            popup.loadAdjacentPage(false)
            true
        }
    }

    companion object
}
