/*
 * Mirrors the system's active notifications into an EventBus store of per-package and per-user
 * buckets, keeps each item's ranking current, and reports pending state to a SessionController
 * and, when enabled, a NotificationBatcher. System callbacks for posts, removals, ranking,
 * connection and media sessions run inline or are posted to the main looper, depending on
 * FeatureFlags.handleCallbacksDirectly. On connection the static instance and connected flag are
 * set, the store is reloaded from activeNotifications, and any pendingListener is attached. Two
 * preferences, a remote config flag and the batch feed decide whether a batcher exists. onCreate
 * must run before any call that reads controller, since that getter dereferences sessionController
 * with !!.
 */
package dralalio.launcher.notification

import android.content.SharedPreferences
import android.media.session.MediaController
import android.media.session.MediaSessionManager
import android.os.Handler
import android.os.Looper
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import app.launcher.AnalyticsManager
import app.launcher.AppPreferences
import app.launcher.ChangeItem
import app.launcher.CommonUtils
import app.launcher.RemoteConfig
import app.launcher.EventBus
import app.launcher.FeatureFlags
import app.launcher.Feed
import app.launcher.FeedListener
import app.launcher.LauncherItem
import app.launcher.NotificationBatcher
import app.launcher.NotificationItem
import app.launcher.RankedNotification
import app.launcher.SessionController
import dralalio.launcher.core.LauncherApplication
import dralalio.launcher.core.startup.KoinInitializer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject
import java.lang.ref.WeakReference

class NotificationListener :
    NotificationListenerService(),
    MediaSessionManager.OnActiveSessionsChangedListener,
    SharedPreferences.OnSharedPreferenceChangeListener,
    FeedListener
{

    // Process-wide handles. The instance is held weakly so the static field does not keep the
    // service alive, and pendingListener is a callback that is attached to the store each time the
    // listener connects.
    companion object {

        @JvmField
        var instance: WeakReference<NotificationListener>? = null
        @JvmField
        var pendingListener: ListenerCallback? = null

        /**
         * Returns null once a disconnect or destroy has cleared instance, or after the service has
         * been collected.
         */
        fun getInstance(): NotificationListener? = instance?.get()

        /** The running listener; null while the launcher has no notification access. */
        fun containerOf(): NotificationListener? = getInstance()
    }

    // Main-looper handler that callbacks are posted to when handleCallbacksDirectly is off.
    val mainHandler: Handler = Handler(Looper.getMainLooper())
    val appContainer: Lazy<AppPreferences> = inject()
    // Feed taken from batchFeed() in onCreate; updateBatching dereferences it with !!, so it must
    // be set before batching is evaluated.
    var activeSession: Feed? = null
    val scope: Lazy<CoroutineScope> = inject()
    @JvmField
    var currentRanking: NotificationListenerService.RankingMap? = null
    val prefs: Lazy<SharedPreferences> = inject()
    // Set by each ranking update and cleared only after flushRankingUpdates has re-enqueued the
    // items whose ranking changed.
    var rankingDirty: Boolean = false
    var sessionController: SessionController? = null
    // Set only between connect and disconnect; posted items are enqueued, and removals handled,
    // only while it is true.
    var connected: Boolean = false
    val summaryConfig: Lazy<RemoteConfig> = inject()
    val summaryChannel: Lazy<AnalyticsManager> = inject()

    val store: EventBus = EventBus()
    // Lookup key reused by findPendingNotification, which overwrites its package and user on every
    // call, so two lookups must not overlap.
    val notificationKey: ChangeItem = ChangeItem()
    var batcher: NotificationBatcher? = null
    var batchingEnabled: Boolean = true

    /** The active notifications the listener holds. */
    val notifications: EventBus get() = store

    /** Tells the notifications the summary snoozed; null while no summary runs. */
    val snoozeFilter: app.launcher.SnoozeFilter? get() = batcher?.let { app.launcher.SnoozeFilter(it) }

    // A single Ranking reused as the out-parameter of getRanking; each RankedNotification is built
    // from it right after the lookup.
    val ranking: NotificationListenerService.Ranking = NotificationListenerService.Ranking()

    // Registers the callback with the store and the controller. A start position the controller
    // has pending is delivered once and then cleared, and ranking changes that piled up while no
    // listener existed are flushed.
    fun attachListener(listener: ListenerCallback) {
        store.setListener(listener)
        val sessions = controller
        sessions.pendingCallback = listener
        if (sessions.hasPending) {
            listener.setStartPosition(sessions.controller)
            sessions.hasPending = false
        }
        flushRankingUpdates()
    }

    // The batcher gets the first chance; if it takes the item, the item is neither stored nor
    // marked pending.
    fun enqueue(item: NotificationItem) {
        if (!batchingEnabled) return
        if (batcher?.handleNotification(item) == true) return
        store.submit(item)
        controller
            .setPending(item, true)
    }

    // Items missing from the ranking map are dropped: a post that arrives before any map has been
    // seen returns here. Items are built even while disconnected but are only enqueued while
    // connected.
    fun processNotification(
        notification: StatusBarNotification,
        map: NotificationListenerService.RankingMap?
    ) {
        if (map != null) {
            currentRanking = map
        }

        val activeRanking = currentRanking
        val rankingHolder = ranking
        if (activeRanking == null || !activeRanking.getRanking(notification.key, rankingHolder)) {
            return
        }
        val ranked = RankedNotification(notification, rankingHolder)
        val source = NotificationItem(
            applicationContext,
            notification,
            ranked,
        )
        if (connected) {
            enqueue(source)
        }
    }

    // Clears the store first so a reload keeps no stale items. A SecurityException or
    // OutOfMemoryError leaves the store empty without a report, other exceptions are reported, and
    // one ranking snapshot is shared by every item.
    fun loadActiveNotifications() {
        store.flush()
        if (!batchingEnabled) {
            return
        }
        val notifications = try {
            activeNotifications
        } catch (e: SecurityException) {
            null
        } catch (e: OutOfMemoryError) {
            null
        } catch (e: Exception) {
            CommonUtils.reportError(e, null, 1)
            null
        } ?: return
        val rankingMap = getCurrentRanking()
        for (notification in notifications) {
            processNotification(notification, rankingMap)
        }
    }

    // The item is marked shown at once, while the log call runs on the injected coroutine scope.
    fun markShownAsync(item: NotificationItem, reason: Int) {
        item.markShown(reason)
        scope.value.launch {
            item.log()
        }
    }

    fun handlePosted(
        notification: StatusBarNotification?,
        map: NotificationListenerService.RankingMap?
    ) {
        // A null post from the system is ignored.
        if (notification == null) {
            return
        }
        // Either handle the callback right away or hand it over to the main thread.
        if (FeatureFlags.handleCallbacksDirectly) {
            processNotification(notification, map)
        } else {
            mainHandler.post {
                processNotification(notification, map)
            }
        }
    }

    // Items are collected into a separate list so enqueue, which submits to the store, does not
    // run while store entries are iterated. Only items whose stored channel differs from the new
    // RankedNotification are rebuilt. Without a ranking map the dirty flag stays set.
    fun flushRankingUpdates() {
        if (!rankingDirty || !batchingEnabled) {
            return
        }
        val activeRanking = currentRanking ?: return
        val updated = ArrayList<NotificationItem>()
        for (entry in store.entries.values) {
            for (item in entry.items) {
                val rankingHolder = ranking
                if (!activeRanking.getRanking(item.getKey(), rankingHolder)) continue
                val ranked = RankedNotification(item.statusBarNotification, rankingHolder)
                val variant = item.channel
                if (variant != ranked) {
                    updated.add(
                        NotificationItem(
                            item,
                            ranked,
                        )
                    )
                }
            }
        }
        for (item in updated) {
            enqueue(item)
        }
        rankingDirty = false
    }

    // The notification is matched by bucket and key. Removals of notifications absent from the
    // store are ignored.
    fun handleRemoved(notification: StatusBarNotification?, reason: Int?) {
        if (notification == null) {
            return
        }
        if (FeatureFlags.handleCallbacksDirectly) {
            if (connected) {
                findPendingNotification(notification)?.let { pending ->
                    dismissNotification(pending, reason)
                }
            }
        } else {
            mainHandler.post {
                if (connected) {
                    findPendingNotification(notification)?.let { pending ->
                        dismissNotification(pending, reason)
                    }
                }
            }
        }
    }

    // The bucket is copied because reload runs on the Default dispatcher while the live list may
    // change. Afterwards the bucket is read again, and only reloaded items still in it are
    // resubmitted and marked pending.
    suspend fun collectSummaries(key: ChangeItem) {
        val entry = store.entries.get(key)
        val items = entry?.items ?: return
        val snapshot = items.toList()
        val expanded = withContext(Dispatchers.Default) {
            snapshot.filter { it.reload() }
        }
        if (expanded.isEmpty()) {
            return
        }
        val currentEntry = store.getBucket(key)?.items ?: return
        if (!batchingEnabled) {
            return
        }
        // Only resubmit items that are still pending after the background pass.
        for (item in expanded) {
            if (currentEntry.contains(item)) {
                store.submit(item)
                controller.setPending(item, true)
            }
        }
    }

    override fun onActiveSessionsChanged(list: MutableList<MediaController>?) {
        if (FeatureFlags.handleCallbacksDirectly) {
            // A null session list is treated as empty.
            controller.updateSessions(list ?: emptyList())
        } else {
            mainHandler.post {
                controller.updateSessions(list ?: emptyList())
            }
        }
    }

    // Koin is initialized before prefs or appContainer are read, because those lazies resolve
    // through it. In posted mode sessionController stays null until the posted block runs.
    override fun onCreate() {
        super.onCreate()

        if (FeatureFlags.handleCallbacksDirectly) {
            KoinInitializer.Companion.init(applicationContext)
            LauncherApplication.Companion.start(applicationContext)
            preferences.registerOnSharedPreferenceChangeListener(this)
            sessionController = SessionController(this, mainHandler)

            val container = appContainer.value
            container.addListener(this)
            activeSession = container.batchFeed()
        } else {
            mainHandler.post {
                KoinInitializer.Companion.init(applicationContext)
                LauncherApplication.Companion.start(applicationContext)
                preferences.registerOnSharedPreferenceChangeListener(this)
                sessionController = SessionController(this, mainHandler)

                val container = appContainer.value
                container.addListener(this)
                activeSession = container.batchFeed()
            }
        }
    }

    // Unbinding is only attempted in direct mode while connected, and a RuntimeException from it
    // is ignored. Cleanup then drops the batcher, the container listener and the static instance.
    override fun onDestroy() {
        if (FeatureFlags.handleCallbacksDirectly && connected) {
            try {
                requestUnbind()
            } catch (e: RuntimeException) {
            }
        }

        super.onDestroy()


        if (FeatureFlags.handleCallbacksDirectly) {
            preferences.unregisterOnSharedPreferenceChangeListener(this)

            batcher?.setBatchingEnabled(false)
            batcher = null

            appContainer.value.removeListener(this)
            instance = null
        } else {
            mainHandler.post {
                preferences.unregisterOnSharedPreferenceChangeListener(this)

                batcher?.setBatchingEnabled(false)
                batcher = null

                appContainer.value.removeListener(this)
                instance = null
            }
        }
    }

    override fun onListenerConnected() {
        super.onListenerConnected()

        // Order matters: connected is set before loading so processNotification enqueues items,
        // and the pending listener is attached after loading so it sees the full store. Batching
        // is evaluated without analytics.
        if (FeatureFlags.handleCallbacksDirectly) {
            instance = WeakReference(this)
            connected = true
            controller.attachSession()
            loadActiveNotifications()

            pendingListener?.let { listener ->
                listener.attach(store)
                attachListener(listener)
            }

            updateBatching(false)
        } else {
            mainHandler.post {
                instance = WeakReference(this)
                connected = true
                controller.attachSession()
                loadActiveNotifications()

                pendingListener?.let { listener ->
                    listener.attach(store)
                    attachListener(listener)
                }

                updateBatching(false)
            }
        }
    }

    override fun onListenerDisconnected() {
        super.onListenerDisconnected()

        // The store is flushed so nothing stale remains before the next connect reloads it.
        if (FeatureFlags.handleCallbacksDirectly) {
            instance = null
            connected = false
            store.flush()
            controller.detachSession()
        } else {
            mainHandler.post {
                instance = null
                connected = false
                store.flush()
                controller.detachSession()
            }
        }
    }

    override fun onNotificationPosted(notification: StatusBarNotification?) {
        handlePosted(notification, null)
    }

    override fun onNotificationPosted(
        notification: StatusBarNotification?,
        map: NotificationListenerService.RankingMap?
    ) {
        handlePosted(notification, map)
    }

    // The map is stored and marked dirty. It is flushed at once only when a pendingListener
    // exists; otherwise attachListener flushes it later.
    override fun onNotificationRankingUpdate(rankingMap: NotificationListenerService.RankingMap?) {
        super.onNotificationRankingUpdate(rankingMap)
        if (rankingMap == null) {
            return
        }

        if (FeatureFlags.handleCallbacksDirectly) {
            currentRanking = rankingMap
            rankingDirty = true
            if (pendingListener != null) {
                flushRankingUpdates()
            }
        } else {
            mainHandler.post {
                currentRanking = rankingMap
                rankingDirty = true
                if (pendingListener != null) {
                    flushRankingUpdates()
                }
            }
        }
    }

    override fun onNotificationRemoved(notification: StatusBarNotification?) {
        handleRemoved(notification, null)
    }

    // No reason is passed here, so dismissNotification skips markShownAsync.
    override fun onNotificationRemoved(
        notification: StatusBarNotification?,
        map: NotificationListenerService.RankingMap?
    ) {
        handleRemoved(notification, null)
    }

    override fun onNotificationRemoved(
        notification: StatusBarNotification?,
        map: NotificationListenerService.RankingMap?,
        reason: Int
    ) {
        handleRemoved(notification, reason)
    }

    // Only a change to the batch feed recomputes batching, because that feed's hasItems() is part
    // of the decision; analytics are sent.
    override fun onFeedChanged(
        feed: Feed,
        list: List<LauncherItem>,
        list2: List<LauncherItem>,
        collection: Collection<LauncherItem>,
        collection2: Collection<LauncherItem>,
        changed: Boolean
    ) {
        if (feed == activeSession) {
            updateBatching(true)
        }
    }

    override fun onFeedItemsChanged(
        list: List<LauncherItem>,
        list2: List<LauncherItem>,
        list3: List<LauncherItem>
    ) {
    }

    // The cached keyHash is compared before the full key string, and the first match in the bucket
    // is returned.
    fun findPendingNotification(notification: StatusBarNotification): NotificationItem? {
        notificationKey.packageName = notification.packageName
        notificationKey.user = notification.user

        val entry = store.getBucket(notificationKey) ?: return null
        val key = notification.key
        val hash = key.hashCode()
        entry.items.forEach { pending ->
            if (pending.keyHash == hash && pending.getKey() == key) {
                return pending
            }

        }
        return null
    }

    // Returns an empty array when snoozing is unsupported or the query fails, with the same error
    // handling as loadActiveNotifications.
    fun getSnoozedNotifications2(): Array<StatusBarNotification> {
        if (!FeatureFlags.snoozeSupported) {
            return arrayOf()
        }
        return try {
            snoozedNotifications
        } catch (e: SecurityException) {
            null
        } catch (e: OutOfMemoryError) {
            null
        } catch (e: Exception) {
            CommonUtils.reportError(e, null, 1)
            null
        } ?: arrayOf()
    }

    // Looks only at items with the same isGroupSummary as item and returns the first conversation
    // among them, which may be item itself, provided no other non-conversation item shares the
    // flag. Example: bucket [item, convA, convB], all non-summary, gives convA; adding another
    // non-conversation item gives null, and so does a one-item bucket.
    fun compareSortKey(item: NotificationItem): NotificationItem? {
        val entry = store.getBucket(item.key)
        if (entry == null || entry.items.size == 1) {
            return null
        }
        var oldest: NotificationItem? = null
        for (pending in entry.items) {
            if (item.isGroupSummary != pending.isGroupSummary) {
                continue
            }
            if (pending.isConversation) {
                if (oldest == null) {
                    oldest = pending
                }
            } else {
                if (item != pending) {
                    return null
                }
            }
        }
        return oldest
    }

    // Throws a NullPointerException if it is read before onCreate has created the
    // SessionController.
    val controller: SessionController
        get() = sessionController!!

    val preferences: SharedPreferences
        get() = prefs.value

    // Only the two batching keys trigger a recompute; other preference changes are ignored.
    override fun onSharedPreferenceChanged(preferences: SharedPreferences?, key: String?) {
        if (key == "dralalio.launcher.key.NOTIFICATION_BATCHING_ENABLED" ||
            key == "dralalio.launcher.key.BATCH_SILENT_NOTIFICATIONS"
        ) {
            updateBatching(true)
        }
    }

    // Batching needs the preference (default false), a remote flag that is not false, and either
    // silent batching (default true) or a non-empty batch feed. Example: preference true, remote
    // true, silent false, empty feed drops the batcher. An existing batcher is reused, so
    // analytics fire only when the batcher is created or dropped.
    fun updateBatching(sendAnalytics: Boolean) {
        if (!FeatureFlags.snoozeSupported) return
        val batchingPreference = preferences.getBoolean("dralalio.launcher.key.NOTIFICATION_BATCHING_ENABLED", false)
        val resultEnabled = if (summaryConfig.value.getBoolean("allow_notification_summary") == false) {
            false
        } else {
            true
        }
        val silentEnabled = preferences.getBoolean("dralalio.launcher.key.BATCH_SILENT_NOTIFICATIONS", true)
        val hasSession = activeSession!!.hasItems()
        if (batchingPreference && resultEnabled && (silentEnabled || hasSession)) {
            if (batcher == null) {
                batcher = NotificationBatcher(this, sendAnalytics)
                if (sendAnalytics) {
                    summaryChannel.value.logEvent("notification_summary_enabled")
                }
            }
        } else {
            batcher?.let { existing ->
                existing.setBatchingEnabled(true)
                if (sendAnalytics) {
                    summaryChannel.value.logEvent("notification_summary_disabled")
                }
                batcher = null
            }
        }
    }

    // Example: reason 14 is logged as 0, 7 stays 7, and a null reason skips logging. The bucket is
    // invalidated only when the item was actually removed, but the pending flag is cleared either
    // way.
    fun dismissNotification(item: NotificationItem, reason: Int?) {
        if (!batchingEnabled) return
        if (reason != null) {
            // Removal reasons outside the known set are reported as 0.
            val knownReason = when (reason) {
                1, 2, 3, 7, 8, 9, 10, 11, 12, 13, 15, 16, 17, 18, 19 -> reason
                else -> 0
            }
            markShownAsync(item, knownReason)
        }
        val entry = store.entries.get(item.key)
        if (entry != null && entry.items.remove(item)) {
            entry.invalidate()
        }
        controller.setPending(item, false)
    }

    /**
     * The group summary posted for the group of [item], when [item] is the last child of that group
     * still in the store; null otherwise.
     */
    fun getStoredItem(item: NotificationItem): NotificationItem? {
        val group = item.groupKey ?: return null
        val entry = store.getBucket(item.key) ?: return null
        var summary: NotificationItem? = null
        for (other in entry.items) {
            if (other == item || other.groupKey != group) continue
            // Any other non-summary child of the group means item is not the last one; when there
            // are several summaries, the last one iterated is returned.
            if (other.isGroupSummary) summary = other else return null
        }
        return summary
    }

    // A store listener that is also a session listener. attach receives the store before
    // attachListener registers the callback with it.
    interface ListenerCallback : EventBus.EventListener, SessionController.Listener {
        fun attach(store: EventBus)
    }
}
