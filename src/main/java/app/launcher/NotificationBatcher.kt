/*
 * Holds back notifications by snoozing them through the NotificationListener, and keeps one
 * ongoing notification of its own (id -1) that either tells when the batch arrives (summary mode)
 * or announces that it has arrived and names the apps. handleNotification is the entry point for
 * each posted item. It decides between batching, passing through and cancelling a returning
 * duplicate. partitionNotifications rebuilds the batch from the listener's snoozed notifications
 * and stored records, and computeNextBatchTime derives the arrival time from a stored check time.
 * The flags batchPosted and summaryMode, plus batchedKeys, snoozedNotifications and currentItems,
 * are shared between synchronous calls and coroutines launched on coroutineScope.
 */
package app.launcher

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Process
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import dralalio.launcher.R
import dralalio.launcher.notification.NotificationListener
import dralalio.launcher.notification.batching.BatchedNotificationsActivity
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject

/**
 * Construction has side effects: it may store a new check time, launches a partition coroutine,
 * runs every pending item through handleNotification and registers itself with both the feed and
 * the shared preferences.
 */
@TargetApi(Build.VERSION_CODES.O)
class NotificationBatcher(
        val notificationListener: NotificationListener,
        firstTime: Boolean
) : BiAction, SharedPreferences.OnSharedPreferenceChangeListener,
        ImmersiveActivity, KoinComponent {

    companion object {
        /**
         * 24 * 60 minutes gives 86,400,000 ms on R and later, and 6 * 60 gives 21,600,000 ms
         * before it. This is how long a batched notification stays snoozed.
         */
        val batchIntervalMillis = (if (SdkLevel.isAtLeastR) 24 * 60 else 6 * 60) * 60_000L

        // Don't batch notifications from these packages.
        val ignoredPackages = setOf(
                "dralalio.launcher",
                "com.android.systemui",
                "android")

        // Don't batch notifications of these categories.
        val ignoredCategories = setOf(
                Notification.CATEGORY_ALARM,
                Notification.CATEGORY_CALL,
                Notification.CATEGORY_TRANSPORT,
                Notification.CATEGORY_SYSTEM,
                Notification.CATEGORY_STOPWATCH)
    }

    /**
     * Koin resolves the get() fields at construction, while the inject() fields are resolved
     * lazily on first access.
     */
    val context: Context = get()
    val preferences: SharedPreferences = get()
    val coroutineScope: CoroutineScope = get()
    val appPreferences: AppPreferences = get()
    val policy: NotificationPolicy by inject()
    val timeFormatter: TimeFormatter by inject()
    val recordStore: RecordStore by inject()
    val eventBus: EventBus by inject()

    /**
     * onBatched fires only after an item was snoozed into the batch without an exception.
     * onUnbatched fires from holdNotification, including for a group summary held along with its
     * child.
     */
    interface BatchListener {
        fun onBatched(item: NotificationItem)
        fun onUnbatched(item: NotificationItem)
    }

    var batchListener: BatchListener? = null
    /**
     * Keys of the apps named in the last arrived-batch post. A batched item whose key is already
     * here does not repost the notification, and resetBatch clears the list.
     */
    var batchedKeys: MutableList<ChangeItem> = mutableListOf()

    /**
     * The last sorted batched list from partitionNotifications. holdNotification searches it for
     * group summaries.
     */
    var currentItems: List<NotificationItem> = emptyList()

    val notifier = NotificationManagerCompat.from(context)
    val observedSource: Feed = appPreferences.batchFeed()
    /**
     * batchPosted is true while notification -1 is shown. summaryMode tells whether it is the
     * "arrives at" variant (true) or the arrived variant (false).
     */
    var batchPosted = false
    var summaryMode = false

    /**
     * Items whose model is in this set are batched regardless of the silent rule in shouldBatch.
     * The set is reloaded when the observed feed changes.
     */
    var batchedKeySet: Set<ChangeItem> = loadExcludedKeys()

    /**
     * Both flags default to true and are kept in sync by onSharedPreferenceChanged.
     */
    var silentBatchEnabled = preferences.getBoolean("dralalio.launcher.key.BATCH_SILENT_NOTIFICATIONS", true)
    var excludeConversations = preferences.getBoolean("dralalio.launcher.key.EXCLUDE_CONVERSATIONS_FROM_BATCH", true)

    /**
     * Notifications released from the batch and snoozed back into the listener
     * service. When one of them is posted again with the same `when` time, the
     * duplicate is cancelled.
     */
    var snoozedNotifications = mutableListOf<NotificationItem>()

    init {
        // Storing the current time here makes the first batch arrive about six to seven hours
        // after creation.
        if (firstTime) {
            markBatchChecked()
        }

        // The pending items are read before the coroutine starts, so the loop below works on this
        // snapshot.
        val summaries = notificationListener.store.getPendingItems()
        coroutineScope.launch {
            val partition = withContext(Dispatchers.IO) { partitionNotifications() }
            // Released copies are remembered so handleNotification can match them when they are
            // posted again.
            snoozedNotifications.addAll(partition.unbatched)

            if (partition.batched.isNotEmpty() && !batchPosted) {
                // Batched notifications are waiting but no batch notification is shown.
                postBatchSummary(true, null)
            }
        }

        // Listeners are registered only after the pending items are handled.
        summaries.forEach { handleNotification(it) }
        appPreferences.addListener(this)
        preferences.registerOnSharedPreferenceChangeListener(this)
    }

    /**
     * Returns true when the item was consumed, either because a duplicate was cancelled or because
     * it was batched. It returns false when the notification should show normally.
     */
    fun handleNotification(item: NotificationItem): Boolean {
        return if (isOwnBatchNotification(item.statusBarNotification)) {
            val now = System.currentTimeMillis()
            val nextBatchTime = computeNextBatchTime(now)
            // Example: if the batch is due at 16:00 and it is now 10:00, the batch notification
            // itself is snoozed for 21,600,000 ms, so it reappears at arrival time.
            if (nextBatchTime > now) {
                notificationListener.snoozeNotification(
                        item.getKey(),
                        nextBatchTime - now)
            } else if (summaryMode) {
                // The batch time has passed while the "arrives at" text is shown, so the
                // notification is replaced with the arrived variant.
                resetBatch()
                coroutineScope.launch { postArrivedBatch() }
            }
            false
        } else {
            if (!snoozedNotifications.isEmpty()) {
                // Matching relies on NotificationItem equality. The entry is removed whether or
                // not the post times agree.
                val snoozed = snoozedNotifications.find { it == item }
                if (snoozed != null) {
                    snoozedNotifications.remove(snoozed)

                    if (snoozed.notification.`when` == item.notification.`when`) {
                        // Same post time as the released copy: cancel the duplicate.
                        notificationListener.cancelNotification(snoozed.getKey())
                        return true
                    }
                }
            }

            // An item that is not batchable shows normally and is not recorded anywhere.
            if (!shouldBatch(item))
                return false

            try {
                notificationListener.snoozeNotification(
                        item.getKey(), batchIntervalMillis)
                // -4 marks a batched item. partitionNotifications counts only -1, -2 and -3 as
                // released, so this item stays in the batch.
                notificationListener.markShownAsync(item, -4)

                // While no batch notification is shown, or it is still in summary mode, the
                // summary is reposted with a fresh arrival time. Once the arrived variant is
                // shown, only an item from an app not yet named triggers a repost.
                if (!batchPosted || summaryMode) {
                    postBatchSummary(true, null)
                } else if (!batchedKeys.contains(item.key)) {
                    coroutineScope.launch { postArrivedBatch() }
                }
            } catch (e: Exception) {
                // Any failure in snoozing, marking or posting is reported. The item is then
                // treated as not batched, and the listener is not called.
                e.report(null)
                return false
            }

            batchListener?.onBatched(item)
            true
        }
    }

    /**
     * The body runs only on R and later. It cancels the batch notification and releases every held
     * item with a 1 ms snooze. Both listeners are unregistered whatever the argument.
     */
    fun setBatchingEnabled(enabled: Boolean) {
        if (enabled && SdkLevel.isAtLeastR) {
            resetBatch()

            coroutineScope.launch {
                val batched = withContext(Dispatchers.IO) { partitionNotifications().batched }
                batched.forEach {
                    // Snoozing for 1 ms releases the notification.
                    notificationListener.snoozeNotification(it.getKey(), 1L)
                }
            }
        }

        appPreferences.removeListener(this)
        preferences.unregisterOnSharedPreferenceChangeListener(this)
    }

    fun refreshBatch() {
        // Pending items go through the same path as new ones first.
        notificationListener.store.getPendingItems().forEach {
            handleNotification(it)
        }

        if (SdkLevel.isAtLeastR) {
            coroutineScope.launch {
                val partition = withContext(Dispatchers.IO) { partitionNotifications() }
                val batched = partition.batched
                // resetBatch runs on the coroutine after the off-thread partition, so the
                // notification is cancelled only once the list to release is known.
                resetBatch()

                // Release snoozed notifications.
                batched.forEach {
                    notificationListener.snoozeNotification(it.getKey(), 1L)
                }
            }
        }
    }

    // Removes the batch notification.
    fun resetBatch() {
        // Tag null and id -1 match the notify call in postBatchSummary.
        notifier.cancel(null, -1)
        batchPosted = false
        // The event lets hosts re-query isFeatureEnabled, which now returns false.
        eventBus.notify(Event.NOTIFICATION_BATCH_ARRIVED, this)
        batchedKeys.clear()
    }

    fun holdNotification(item: NotificationItem, brief: Boolean) {
        // -1 is a brief hold and -2 a full one. partitionNotifications treats both as released.
        val reason = if (brief)
            -1
        else
            -2

        notificationListener.markShownAsync(item, reason)
        // The item is recorded so that when it is posted again with the same when time,
        // handleNotification cancels it instead of batching it.
        snoozedNotifications.add(item)

        if (SdkLevel.isAtLeastR) {
            notificationListener.snoozeNotification(item.getKey(), 1L)
        }

        batchListener?.onUnbatched(item)

        // Only a full hold, not a brief one, of a grouped child also holds its summary. A summary
        // is found only when exactly one other item in currentItems shares the channel and group
        // key and is a group summary.
        if (!brief && item.groupKey != null && !item.isGroupSummary) {
            // If held notification is part of a group, hold the group summary too.
            val channel = item.key
            val groupKey = item.groupKey
            val summary = currentItems.filter {
                it.key == channel
                        && it != item
                        && it.groupKey == groupKey
                        && it.isGroupSummary
            }.singleOrNull()

            if (summary != null) {
                // The recursion stops after one level, because the summary has isGroupSummary set
                // and so skips this branch.
                holdNotification(summary, false)
            }
        }
    }

    fun isOwnBatchNotification(notification: StatusBarNotification): Boolean {
        // Id -1 is the one postBatchSummary uses. The package and current-user checks keep other
        // apps' notifications with id -1 from matching.
        return notification.id == -1
                && notification.packageName == "dralalio.launcher"
                && notification.user == Process.myUserHandle()
    }

    fun postBatchSummary(summary: Boolean, reason: CharSequence?) {
        val label = context.getString(R.string.notification_summary)
        // The channel is created on every post. Creating a channel with an existing id does not
        // duplicate it.
        val channel = NotificationChannel("batch_reminder", label,
                NotificationManager.IMPORTANCE_DEFAULT)

        channel.setShowBadge(false)
        notifier.createNotificationChannel(channel)

        val builder = NotificationCompat.Builder(context, "batch_reminder")

        if (summary) {
            builder.setSmallIcon(R.drawable.ic_clock_niagara_mid_blue)
            // buildSummaryText returns null once the batch time has passed, which leaves the title
            // empty.
            builder.setContentTitle(buildSummaryText())
            builder.setSilent(true)
            builder.setShowWhen(false)
        } else {
            builder.setSmallIcon(R.drawable.ic_inbox_niagara_mid_blue)
            builder.setContentTitle(context.getText(R.string.notification_summary_arrived))
            val now = System.currentTimeMillis()
            val time = computeNextBatchTime(now)
            // The arrived variant shows the next batch time as its timestamp.
            builder.setWhen(time)
            builder.setShowWhen(true)

            val pendingIntent = PendingIntent.getActivity(
                    context, 0, Intent(context, BatchedNotificationsActivity::class.java).apply {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    }, if (SdkLevel.isAtLeastS)
                PendingIntent.FLAG_IMMUTABLE else 0)
            builder.setContentIntent(pendingIntent)
        }

        // A null reason leaves the text empty. postArrivedBatch passes the joined app labels.
        builder.setContentText(reason)
        builder.setOnlyAlertOnce(true)
        // The notification is ongoing, so the user cannot swipe it away; it leaves only through
        // resetBatch.
        builder.setOngoing(true)
        builder.setPriority(1)
        builder.setCategory("reminder")
        builder.setLocalOnly(false)
        builder.setBadgeIconType(0)

        builder.setColor(ContextCompat.getColor(context, R.color.niagara_mid_blue))

        val notification = builder.build()

        notifier.notify(null, -1, notification)

        batchPosted = true
        // summaryMode records the last variant posted, which isFeatureEnabled and
        // handleNotification read.
        summaryMode = summary
        eventBus.notify(Event.NOTIFICATION_BATCH_ARRIVED, this)
    }

    fun partitionNotifications(): NotificationPartition {
        // What the batcher held: a held notification is snoozed, so it has left the active ones.
        val activeNotifications = notificationListener.getSnoozedNotifications2()
        // An empty list of snoozed notifications gives two empty lists and leaves currentItems
        // unchanged.
        if (activeNotifications.isEmpty())
            return NotificationPartition(emptyList(), emptyList())

        // The batched list is sized for the worst case, where every snoozed notification is
        // batched.
        val batched = ArrayList<NotificationItem>(activeNotifications.size)
        val unbatched = ArrayList<NotificationItem>()

        activeNotifications.forEach { sbn ->
            // Ignore our own batch notification.
            if (!isOwnBatchNotification(sbn)) {
                // A failed lookup is reported and treated as no record. The notification then
                // counts as batched.
                val record = try {
                    recordStore.find(sbn.key)
                } catch (e: Exception) {
                    e.report(null)
                    null
                }
                val reason = record?.reason

                // With a stored record, the ranking is rebuilt from the record's fields, where
                // (flags and 0x40) == 64 tests that single bit. Without one, it is built from the
                // notification and an empty Ranking.
                val ranking = if (record != null) NotificationRanking(
                        true,
                        false,
                        true,
                        record.channelId,
                        record.parentChannelId,
                        record.channelName,
                        (record.flags and 0x40) == 64,
                        record.sentiment ?: 0,
                        emptyList(),
                        emptyList(),
                        record.importance,
                        null) else NotificationRanking(
                        sbn,
                        NotificationListenerService.Ranking())

                val item = NotificationItem(
                        context,
                        sbn,
                        ranking,
                        compact = true)

                // Released notifications whose post time is unchanged are snoozed
                // copies; everything else is still part of the batch.
                val released = reason == -3
                        || reason == -2
                        || reason == -1
                if (released) {
                    // Non-null here because reason comes from record, so a null record never
                    // counts as released.
                    if (record!!.time == sbn.notification.`when`) {
                        // Example: a record with reason -2 and time equal to the notification's
                        // when goes to unbatched. With a different when, the same record goes to
                        // batched.
                        unbatched.add(item)
                    } else {
                        batched.add(item)
                    }
                } else {
                    batched.add(item)
                }
            }
        }

        // The sort uses NotificationItem's natural order. This method runs on Dispatchers.IO in
        // every caller shown, so currentItems is written off the main thread.
        batched.sort()
        currentItems = batched

        return NotificationPartition(batched, unbatched)
    }

    override fun onNotificationsChanged(source: Feed, added: List<ListItem>, removed: List<ListItem>, modified: Collection<ListItem>, all: Collection<ListItem>, firstTime: Boolean) {
        // Changes from any other feed are ignored.
        if (source != observedSource)
            return

        // The key set is reloaded before refreshBatch, so the refresh sees the new feed
        // membership.
        batchedKeySet = loadExcludedKeys()
        refreshBatch()
    }

    override fun onChildrenChanged(added: List<ListItem>, removed: List<ListItem>, all: List<ListItem>) {}

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
        // Any other key is ignored.
        when (key) {
            "dralalio.launcher.key.BATCH_SILENT_NOTIFICATIONS" -> {
                silentBatchEnabled = sharedPreferences.getBoolean("dralalio.launcher.key.BATCH_SILENT_NOTIFICATIONS", true)
                refreshBatch()
            }
            "dralalio.launcher.key.EXCLUDE_CONVERSATIONS_FROM_BATCH" -> {
                excludeConversations = sharedPreferences.getBoolean("dralalio.launcher.key.EXCLUDE_CONVERSATIONS_FROM_BATCH", true)
                refreshBatch()
            }
        }
    }

    override fun buildArrivalAction(event: Event, host: Action.Host): Action {
        // Any other event throws IllegalArgumentException.
        require(event == Event.NOTIFICATION_BATCH_ARRIVED)

        return Action(host,
                R.string.notification_summary_arrived,
                button = R.string.button_show,
                icon = R.drawable.ic_inbox_niagara_mid_blue,
                onClick = { _, _ ->
                    val batchScope = BatchScope(this)
                    coroutineScope.launch { batchScope.show(this@NotificationBatcher) }
                })
    }

    override fun isFeatureEnabled(event: Event): Boolean {
        require(event == Event.NOTIFICATION_BATCH_ARRIVED)

        // True only while the arrived variant is shown.
        return batchPosted && !summaryMode
    }

    fun buildSummaryText(): String? {
        val now = System.currentTimeMillis()
        val time = computeNextBatchTime(now)
        // A past batch time gives null rather than an "arrives at" text for a time already gone.
        if (now > time) {
            return null
        }

        val timeString = timeFormatter.format(time)
        return context.getString(R.string.notification_summary_arrives_at, timeString)
    }

    fun computeNextBatchTime(accurateTime: Long): Long {
        // The default equals accurateTime, so equality means no stored value. markBatchChecked
        // then stores System.currentTimeMillis(), not accurateTime.
        val lastCheckTime = preferences.getLong("dralalio.launcher.key.LAST_NOTIFICATION_BATCH_CHECK_TIME", accurateTime)
        if (lastCheckTime == accurateTime) {
            // No check time stored yet: store the current one.
            markBatchChecked()
        }

        // Six hours after the last check, rounded to the nearest hour.
        val alarm = Calendar.getInstance()
        alarm.timeInMillis = lastCheckTime
        val minute = alarm.get(Calendar.MINUTE)
        // Example: a check at 14:40 has minute 40, so 7 hours are added to give 21:40, and zeroing
        // the minutes gives 21:00. A check at 14:20 gives 20:00. This time does not depend on
        // batchIntervalMillis.
        alarm.add(Calendar.HOUR_OF_DAY, if (minute >= 30) 7 else 6)
        alarm.set(Calendar.MINUTE, 0)
        alarm.set(Calendar.SECOND, 0)
        alarm.set(Calendar.MILLISECOND, 0)
        return alarm.timeInMillis
    }

    fun loadExcludedKeys(): Set<ChangeItem> {
        // The returned set is used by shouldBatch to include items, so feed membership makes an
        // app's notifications batchable.
        return observedSource.items.map { it.changeItem }.toSet()
    }

    fun shouldBatch(item: NotificationItem): Boolean {
        // Do not batch the following:
        // - Conversations, if excluded in the preferences
        // - Ongoing notifications
        // - Notifications from ignored packages or categories
        // Silent notifications and those of apps in the batch feed are batched.

        return (item.isGroupConversation
                && excludeConversations).not()
                && item.isExpanded
                && !item.isOngoing
                && !ignoredPackages.contains(item.packageName)
                && item.category?.let { !ignoredCategories.contains(it) } ?: true &&
                (silentBatchEnabled && item.badgeCount <= 2 && !item.isGroupConversation
                        || item.getOrCreateModel(policy) in batchedKeySet)
    }

    /**
     * Reposts the batch notification as the arrived batch, naming the apps whose notifications it
     * holds; the apps are remembered in batchedKeys, so a later notification of another app
     * reposts it again.
     */
    suspend fun postArrivedBatch() {
        // Runs after the batch time passes or when a new app's item joins an arrived batch.
        val batched = withContext(Dispatchers.IO) { partitionNotifications().batched }
        val keys = batched.map { it.key }.distinct()
        // Labels come from the first item of each app, and apps without a label are dropped.
        val labels = batched.distinctBy { it.key }.mapNotNull { it.getContentModel().label }
        // The state changes and the post run on Main. An empty label list gives null content text.
        withContext(Dispatchers.Main) {
            batchedKeys.clear()
            batchedKeys.addAll(keys)
            postBatchSummary(false, labels.joinToString(", ").ifEmpty { null })
        }
    }

    /**
     * batched holds items still in the batch, sorted. unbatched holds released copies whose when
     * time is unchanged.
     */
    class NotificationPartition(val batched: List<NotificationItem>,
                                val unbatched: List<NotificationItem>)

    fun markBatchChecked() {
        val now = System.currentTimeMillis()
        val editor = preferences.edit()
        editor.putLong("dralalio.launcher.key.LAST_NOTIFICATION_BATCH_CHECK_TIME", now)
        /**
         * apply() updates the in-memory value at once and writes to disk asynchronously, so
         * computeNextBatchTime sees the new time immediately.
         */
        editor.apply()
    }
}
