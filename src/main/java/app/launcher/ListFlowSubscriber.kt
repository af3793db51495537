/*
 * Backs a notifications dialog by becoming the batcher's batch listener when created and passing
 * batched and unbatched items on to its own Listener. diffItems reloads the batched list on the IO
 * dispatcher and publishes the new items, their wrappers and onChanged only when the content
 * differs; onDismiss runs the source callback and unregisters.
 */
package app.launcher

import kotlin.jvm.functions.Function0
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ListFlowSubscriber(val scope: NotificationBatcher, val source: (() -> Unit)? = null) : DialogBase(), NotificationBatcher.BatchListener {
    var listener : Listener? = null
    var holder : NotificationHolder? = null
    var items : List<NotificationItem> = emptyList()
    var wrappers : List<ItemWrapper> = emptyList()
    
    override suspend fun build(host: ContainerHost): BaseController<out PopupSlot> {
        return NotificationsRequest(host, this@ListFlowSubscriber)
    }
    
    init {
        // This replaces any listener already set on the batcher, so only the latest subscriber
        // receives batch events.
        scope.batchListener = this
    }
    
    override fun onBatched(item: NotificationItem) {
        listener?.onAdd(item)
    }
    
    override fun onUnbatched(item: NotificationItem) {
        listener?.onRemove(item)
    }
    
    suspend fun diffItems() {
        val oldItems = items
        val result = withContext(Dispatchers.IO) {
            val newItems = scope.partitionNotifications().batched
            
            // The lists match only when they have the same size and isSameContent holds at every
            // index, so two empty lists count as equal and nothing is published.
            fun isEqual() = newItems.size == oldItems.size && newItems.indices.all {
                val newItem = newItems[it]
                val oldItem = oldItems[it]
                newItem.isSameContent(oldItem)
            }
            
            if (isEqual()) {
                return@withContext null
            }
            Pair(newItems, newItems.map(::ItemWrapper))
        } ?: return
        
        // the list changed - publish the new items
        items = result.first
        wrappers = result.second
        // items and wrappers are assigned on the caller's context, after the IO block has
        // returned.
        listener?.onChanged()
    }
    
    override fun onDismiss() {
        source?.invoke()
        scope.batchListener = null
    }
    
    /**
     * Loads the batched notifications before the dialog shows them. The batch is then shown: the
     * next one is counted from now, and its notification goes.
     */
    suspend fun awaitBatch() {
        scope.markBatchChecked()
        scope.resetBatch()
        diffItems()
    }

    interface Listener {
        fun onAdd(item: NotificationItem)
        fun onRemove(item: NotificationItem)
        fun onChanged()
    }
}
