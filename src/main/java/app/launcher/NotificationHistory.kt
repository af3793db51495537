/*
 * Turns each record that RecordStore.getSince returns into a HistoryEntry with the same context,
 * keeping the store's order, so the history list reads logged notifications through the
 * ItemProperties interface. HistoryEntry answers most of that interface with fixed values, such as
 * no label, rank 0 and never removable, clickable or selectable, and maps the rest straight onto
 * the record's fields. The extension at the end fetches the DialogLauncher from Koin and passes
 * the block to its showDialog.
 */
package app.launcher

import android.app.Activity
import android.content.Context
import android.os.UserHandle
import android.os.UserManager
import org.koin.java.KoinJavaComponent

/**
 * The notifications the launcher logged (the [RecordStore], two weeks of them), as the
 * notification history dialog lists them next to the active ones.
 */
class NotificationHistory(private val records: RecordStore, private val context: Context) {

    /** The notifications logged at or after [since], oldest first. */
    fun getSince(since: Long): List<ItemProperties> = records.getSince(since).map { HistoryEntry(it, context) }
}

/** One logged notification: what the log kept of it (package, profile, channel, shown reason). */
class HistoryEntry(@JvmField val record: RecordStore.Record, private val context: Context) : ItemProperties {

    /**
     * Built on first use and then shared by createViewHolder and getChannel, so the profile lookup
     * runs only once; a record whose profile is gone at that moment keys on a null user.
     */
    private val key: ChangeItem by lazy { ChangeItem(record.packageName, user()) }

    /** The profile whose id the record kept; null when it is no longer one of the user's. */
    override fun user(): UserHandle? =
        context.getSystemService(UserManager::class.java)?.userProfiles?.firstOrNull { it.hashCode() == record.userId }

    /**
     * A record with no sentiment rates 0.
     */
    override fun rating(): Int = record.sentiment ?: 0

    override fun getLabel(): String? = null

    override fun isRemovable(): Boolean = false

    override fun getSubtitle(): String? = null

    /** The channel's importance on the 1 to 4 scale. */
    override fun getBadgeCount(): Int = record.importance

    override fun getRank(): Int = 0

    /** Shown to the user: the reason it was last logged is no hold (holds are negative). */
    override fun isExpanded(): Boolean = (record.reason ?: 0) >= 0

    override fun isClickable(): Boolean = false

    override fun isSelectable(): Boolean = false

    override fun createViewHolder(tileChangeCallbacks: UserProfiles?): ChangeItem = key

    override fun isVisible(): Boolean = false

    override fun getTag2(): String? = null

    override fun getDescription(): CharSequence? = null

    override fun getChannel(listener: ChangeListener?): ChangeItem = key

    override fun getName(): CharSequence? = record.channelName

    override fun getImportance(): Int = record.importance

    /**
     * The stored id itself, the same number user() compares with each profile's hashCode.
     */
    override fun getUid(): Int = record.userId

    override fun getChannelId(): String? = record.channelId

    override fun getPackageName(): String = record.packageName

    override fun isGroupChild(): Boolean = record.groupSummary

    override fun isClearable(): Boolean = true

    override fun getPostTime(): Long = record.time
}

/** Shows a dialog over [activity] through the launcher's dialog launcher. */
fun DialogLauncher.Companion.show(activity: Activity, block: (DialogPresenter.DialogBuilder) -> Unit) =
    KoinJavaComponent.get<DialogLauncher>(DialogLauncher::class.java).showDialog(false, null, block)
