/*
 * App-side bridge to the notification listener service. It registers itself with the service,
 * takes the service's notification store when the service connects, and relays per-app changes to
 * its listeners and active-session changes to its session listeners. Lookups go from an item's
 * change key to its bucket in that store and return null until the store is attached. Pop-up rows
 * are assembled from a bucket, with their view models computed on the default dispatcher. A
 * companion helper re-invalidates a bucket on the main thread.
 */
package app.launcher

import android.content.Context
import dralalio.launcher.notification.NotificationListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext

/**
 * The app side of the notification listener: once the service connects, it holds the service's
 * store of posted notifications, grouped by app, and tells its listeners (the home list, an open
 * pop-up) which app's notifications changed. It also hears which media session the media tile
 * should show.
 */
class NotificationDotsController(val context: Context) : NotificationListener.ListenerCallback {

    /**
     * Receivers of per-app notification changes.
     */
    interface NotificationDotsListener {
        /** The notifications of the app [item] changed; [pending] when only updated in place. */
        fun onPending(item: ChangeItem, pending: Boolean)

        /**
         * Has an empty default, so only interested listeners override it.
         */
        fun onDraftChanged(draft: DraftStore.Draft) {}
    }

    /**
     * SupervisorJob keeps one failed child from cancelling the others; Main.immediate runs work at
     * once when already on the main thread.
     */
    val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * Plain lists; dispatch iterates over copies.
     */
    val listeners: MutableList<NotificationDotsListener> = ArrayList()
    val sessionListeners: MutableList<SessionController.Listener> = ArrayList()

    /** The listener service's store, once it connected. */
    var store: EventBus? = null

    /** The media session the media tile shows, or null. */
    var activeSession: SessionController.Session? = null

    init {
        // The service attaches the pending listener when it connects; when it is connected
        // already, this attaches right away.
        NotificationListener.pendingListener = this
        // If the service is already running and connected, the store is attached now instead of
        // waiting for a connect.
        NotificationListener.getInstance()?.let { service ->
            if (service.connected) {
                attach(service.store)
                service.attachListener(this)
            }
        }
    }

    /**
     * Called by the service on connect; until then every lookup returns null.
     */
    override fun attach(store: EventBus) {
        this.store = store
    }

    override fun onPending(key: ChangeItem, silent: Boolean) {
        // Iterating over a copy lets a listener add or remove listeners during the call without
        // breaking the loop.
        for (listener in listeners.toList()) {
            // The service's silent flag is passed on as the listener's pending argument.
            listener.onPending(key, silent)
        }
    }

    override fun setStartPosition(activeSession: SessionController.Session?) {
        // Stored before listeners are told, so they can read activeSession during the call.
        this.activeSession = activeSession
        for (listener in sessionListeners.toList()) {
            listener.setStartPosition(activeSession)
        }
    }

    fun getBucket(change: ChangeItem?): Bucket? {
        // A null key and a store that is not yet attached both give null.
        if (change == null) return null
        return store?.getBucket(change)
    }

    /** The most important notification posted by the app of [item], or null. */
    fun findNotification(item: ListItem): NotificationItem? = getBucket(item.changeItem)?.head

    /** A row for the item of [row] that shows the item's newest notification, if it has one. */
    fun createHolder(host: HomeScreen, row: NotifiableItem): OptionItem = resolveNotification(host, row)

    /** The row [row] built again for the newest notification of its item. */
    fun resolveNotification(host: HomeScreen, row: NotifiableItem): OptionItem =
        row.withNotification(host, findNotification(row.listItem))

    /**
     * The notification rows of the pop-up of [item]: one per notification of its app, most
     * important first, each with its model built off the main thread.
     */
    suspend fun loadDotItems(context: HomeScreen, item: ListItem, config: PopupConfig): List<FeedRow> {
        // Copies the bucket's items, so later store changes do not affect this list. No bucket
        // gives an empty list.
        val notifications = getBucket(item.changeItem)?.items?.toList() ?: return emptyList()
        // View models are built off the main thread; the caller resumes on its own dispatcher
        // afterwards.
        val models = withContext(Dispatchers.Default) {
            notifications.map { it.getViewHolderModel() }
        }
        // Models are matched by index, which holds because both lists come from the same copy in
        // the same order.
        return notifications.mapIndexed { index, notification ->
            FeedRow(context, notification, item, models[index], config, notification.expanded, true)
        }
    }

    companion object {
        /** Reports the notifications of [change] as changed again, so their dots are redrawn. */
        suspend fun changeNotifyJob(change: ChangeItem) {
            // Runs on the main thread. Each step in the chain may be null (no service, no store,
            // no bucket), and then nothing happens.
            withContext(Dispatchers.Main) {
                NotificationListener.getInstance()?.store?.getBucket(change)?.invalidate()
            }
        }
    }
}
