/*
 * Runs a notification pop-up opened on one item. It keeps the pop-up's rows in an adapter, and
 * exposes a pending reply action and a clear-all flag as LiveData. The constructor fills the
 * adapter, then marks the opened app's notifications expanded. updateItems resets the rows, the
 * pending reply and the flag. loadAdjacentPage either follows the pending reply while active, or
 * reloads the rows for the current item. build hands this model to a ReplyBoxController.
 */
package app.launcher

import android.graphics.Point
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

internal class FeedViewModel(
    private val context: HomeScreen,
    private val popupController: PopupController,
    private val scope: CoroutineScope,
    private val notificationsRepository: NotificationDotsController,
    private val initialItem: ListItem,
    private val allItems: List<ListItem>,
    val viewportSize: Point,
    val showHeader: Boolean,
    private val readOnly: Boolean,
    options: List<RectangleItem>,
    initialItems: List<FeedRow>
) : DialogBase(), KoinComponent {
    private val settings = get<FeedSettings>()
    private var currentItem: ListItem = initialItem
    /**
     * buildItemModels reads currentItem, so this initializer must stay below the currentItem
     * declaration, or it would read an uninitialized field.
     */
    private val _itemsAdapter = PopupItemAdapter(context, options, buildItemModels(), initialItem)

    /**
     * Set in updateItems to whether any shown row's notification is clearable, and forced to false
     * when a follow-up row is appended.
     */
    internal val canClear = MutableLiveData(false)
    /**
     * Holds the reply action on offer. updateItems sets it only when exactly one row is shown;
     * loadAdjacentPage sets it to the follow-up's reply, or null.
     */
    internal var pendingResult = MutableLiveData<ReplyAction?>()

    /**
     * While true, loadAdjacentPage follows the pending reply instead of reloading the list.
     */
    var isActive: Boolean = false
    @JvmField var widgetTile: WidgetConfig? = null

    /** The notification store, under the name the pop-up's clear-all button reads it by. */
    @JvmField val repository: NotificationDotsController = notificationsRepository

    /** The app whose notifications the pop-up shows. */
    class Page(@JvmField val target: ChangeItem)

    /**
     * Always built from initialItem, so it does not follow currentItem.
     */
    @JvmField val currentPage = Page(initialItem.change)

    /** The item the pop-up was opened on. */
    val selectedItem: ListItem
        get() = currentItem

    /** The apps of the pop-up (the folder's apps, or the app's shortcuts). */
    val items: List<ListItem>
        get() = allItems

    /** The rows of the pop-up's list. */
    val adapter: PopupItemAdapter
        get() = _itemsAdapter

    /** Binds every row again, so their times and states are current. */
    fun refreshItems() {
        _itemsAdapter.notifyItemRangeChanged(0, _itemsAdapter.itemCount)
    }

    /**
     * Runs after the property initializers, so the adapter already exists. Passing false keeps the
     * models built there and only sets the rows.
     */
    init {
        updateItems(initialItems, false)
        markShownItems()
    }

    private fun markShownItems() {
        try {
            notificationsRepository.getBucket(initialItem.change)?.let { holder ->
                if (holder.head?.expanded == false) {
                    holder.items.forEach {
                        it.expanded = true
                    }
                }
            }
        } catch (e: Exception) {
            // The error is reported, not rethrown, so construction still completes.
            CommonUtils.reportError(e)
        }
    }

    fun updateItems(items: List<FeedRow>, replaceItems: Boolean) {
        if (replaceItems)
            // Replacing also rebuilds the item models from allItems.
            _itemsAdapter.replaceItems(buildItemModels(), items)
        else
            _itemsAdapter.setItems(list = items)

        val firstNotification = items.firstOrNull()?.model

        val isOnlyNotification = items.size == 1

        // With one row its replyAction becomes pending; with two or more, or none, null is set.
        // Both go through a head refresh, which may drop the controller's pending tip.
        setPendingResult(if (isOnlyNotification)
            firstNotification?.replyAction
        else null, true)

        canClear.value = items.any { it.notification.clearable }

        // Below Q, the change notification for the opened item is launched in the repository's own
        // scope.
        if (!SdkLevel.isAtLeastQ) {
            val change = initialItem.change
            notificationsRepository.scope.launch {
                NotificationDotsController.changeNotifyJob(change)
            }
        }
    }

    /**
     * On a head refresh the tip survives only if its durationMillis lies within 600000 ms of now,
     * the pop-up was opened on a FolderItem, and the tip's content is that folder's change; any
     * other head refresh clears it. Calls with false never touch the tip.
     */
    fun setPendingResult(reply: ReplyAction?, isHeadRefresh: Boolean) {
        // The last tip is kept only while it is recent and belongs to this folder
        if (isHeadRefresh && popupController.pendingTip.let {
                (it != null
                        && System.currentTimeMillis() - it.durationMillis < 600000
                        && initialItem is FolderItem
                        && it.content == initialItem.change)
            }
        ) {
            // Do nothing
        } else if (isHeadRefresh) {
            popupController.pendingTip = null
        }

        pendingResult.value = reply
    }

    fun isPendingResultActive(): Boolean {
        return pendingResult.value != null && isActive
    }

    fun loadAdjacentPage(up: Boolean) {
        if (isActive) {
            pendingResult.value?.item?.let { grn ->
                notificationsRepository.getBucket(grn.key)?.items
                    ?.firstOrNull { grn === it || grn.isSameAs(it) }
                    ?.let { model ->
                        scope.launch {
                            // getViewHolderModel runs on the IO dispatcher; the adapter and
                            // LiveValue updates after it run back in scope's context.
                            val loaded = withContext(Dispatchers.IO) {
                                // Loading runs on the IO dispatcher. The adapter and LiveData
                                // writes after it run back in scope's context.
                                model.getViewHolderModel()
                            }
                            // Only a follow-up with its own reply action appends a row. Otherwise
                            // the adapter is untouched and the pending result becomes null.
                            val reply = loaded.replyAction?.also {
                                _itemsAdapter.addAll(
                                    arrayOf<RectangleItem>(
                                        FeedRow(
                                            context,
                                            model,
                                            initialItem,
                                            loaded,
                                            PopupConfig(2),
                                            true,
                                            true
                                        )

                                    ), false
                                )
                                canClear.value = false
                            }

                            setPendingResult(reply, false)
                        }
                        // This returns from loadAdjacentPage itself, skipping the dismiss below,
                        // because a matching notification was found.
                        return
                    }
            }

            // No matching notification left to show
            popupController.dismissPopup()
            return
        }

        scope.launch {
            // The opened item loads with PopupConfig(2); any other item loads with PopupConfig(3)
            // and its position in allItems.
            val opt = if (currentItem == initialItem)
                PopupConfig(2)
            else
                PopupConfig(3, allItems.indexOf(currentItem))

            val items = notificationsRepository.loadDotItems(context, currentItem, opt)
            // An empty load closes the pop-up only when rows were already shown and up is false.
            if (items.isEmpty() && _itemsAdapter.items.isNotEmpty() && !up) {
                popupController.dismissPopup()
                return@launch
            }

            // up doubles as the replace flag, so loading upward rebuilds the models as well.
            updateItems(items, up)
        }
    }

    fun buildItemModels(): List<RectangleItem> = allItems.mapIndexed { index, item ->
        val editable = !readOnly && item !is DrawableIconLoader
        // An item with a stored notification becomes a NotificationRow, highlighted when it is
        // currentItem. Any other item becomes a PlaceholderRow. index is the item's position in
        // allItems.
        notificationsRepository.findNotification(item)
            ?.let { shareableNotification ->
                NotificationRow(
                    context,
                    initialItem,
                    item,
                    shareableNotification,
                    index,
                    editable,
                    item == currentItem
                )
            }
            ?: PlaceholderRow(context, initialItem, item, index, editable)
    }

    /**
     * Settings are read each time build runs, so the controller gets their values at that moment.
     */
    override suspend fun build(host: ContainerHost): BaseController<out PopupSlot> {
        return ReplyBoxController(
            host,
            this@FeedViewModel,
            settings.queryOptions,
            settings.queryReadMode,
            settings.queryRemoveF0,
            settings.removeSmallIcons,
            settings.queryId,
            settings.useFallbackNotification
        )
    }
}
