/*
 * Turns one posted status-bar notification and its channel info into a launcher list item. At
 * construction it derives fixed flags (conversation, group summary, clearable) and a priority
 * bucket from 0 to 3. That bucket leads the ordering in compareTo and compareSortKey. Text comes
 * from a lazily built ContentModel, while icons, persons and actions come from a ViewHolderModel
 * cached in an AtomicReference until reload drops it. Binding fills row and popup view holders and
 * reuses their child views. Dismissing or opening goes through cancelWithPriority, which records a
 * shown reason before asking the notification listener to cancel.
 */
package app.launcher

import android.app.Notification
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.provider.Settings
import android.service.notification.StatusBarNotification
import android.text.Spannable
import android.text.style.MetricAffectingSpan
import android.text.style.StrikethroughSpan
import android.text.style.UnderlineSpan
import android.text.style.UpdateAppearance
import android.graphics.Outline
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.PrecomputedTextCompat
import androidx.core.view.get
import dralalio.launcher.R
import dralalio.launcher.notification.NotificationListener
import com.google.android.material.chip.Chip
import java.util.concurrent.atomic.AtomicReference
import org.koin.java.KoinJavaComponent

/**
 * Equality and hashing use only the notification key. Two items for the same posted notification
 * are equal even when their channel, persons or compact mode differ.
 */
class NotificationItem(
    @JvmField val context: Context,
    private val sbn: StatusBarNotification,
    @JvmField val channel: ChannelInfo,
    @JvmField val persons: Collection<ActionItem> = listOf(),
    private val compact: Boolean = false
) : ItemProperties, Comparable<NotificationItem> {

    /**
     * Context and notification come from other, and so do channel and persons unless they are
     * passed. compact is not copied from other: it is false unless given.
     */
    constructor(
        other: NotificationItem,
        channel: ChannelInfo = other.channel,
        persons: Collection<ActionItem> = other.persons,
        compact: Boolean = false
    ) : this(other.context, other.sbn, channel, persons, compact)

    /**
     * Identifies the package and user, not the single notification. getChannel and
     * createViewHolder both return it.
     */
    @JvmField val key = ChangeItem(sbn.packageName, sbn.user)
    @JvmField val notification = sbn.notification
    @JvmField val extras = notification.extras
    @JvmField val category = notification.category
    @JvmField val template = extras.getString(Notification.EXTRA_TEMPLATE)
    /**
     * Computed once. isSameAs and hashCode use it as a cheap check before comparing key strings.
     */
    @JvmField val keyHash = sbn.key.hashCode()
    /**
     * Needs both a group and the FLAG_GROUP_SUMMARY bit, so a summary flag on an ungrouped
     * notification counts as not a summary.
     */
    val isGroupSummary = notification.group != null &&
        (notification.flags and Notification.FLAG_GROUP_SUMMARY) == Notification.FLAG_GROUP_SUMMARY
    /**
     * Only FLAG_ONGOING_EVENT is checked. Any notification without that bit counts as clearable.
     */
    @JvmField val clearable = (notification.flags and Notification.FLAG_ONGOING_EVENT) != Notification.FLAG_ONGOING_EVENT
    /**
     * Built on the first getContentModel call. Kotlin's default lazy is synchronized, so only one
     * instance is ever made.
     */
    private val content by lazy { ContentModel(this) }
    /**
     * Stays empty until getViewHolderModel builds a model, and reload sets it back to null.
     */
    private var cachedModel = AtomicReference<ViewHolderModel>()
    /**
     * shownAt and shownReason are written together, and only once, by markShown.
     */
    var shownAt: Long? = null
    var shownReason: Int? = null
    var timestamp: Long? = null

    /**
     * The ${"$"} writes a literal dollar sign, so the template compares against the nested class's
     * binary name. Any one of the three signals is enough.
     */
    @JvmField val isConversation = channel.conversation != null ||
        category == Notification.CATEGORY_MESSAGE ||
        template == "android.app.Notification${"$"}MessagingStyle"
    /**
     * From P on, the explicit extra decides. On O, having a conversation title counts as a group.
     * Below O, and for non-conversations, it is false.
     */
    @JvmField val isGroupConversation = when {
        !isConversation -> false
        SdkLevel.isAtLeastP -> extras.getBoolean(Notification.EXTRA_IS_GROUP_CONVERSATION)
        SdkLevel.isAtLeastO -> extras.containsKey(Notification.EXTRA_CONVERSATION_TITLE)
        else -> false
    }
    /**
     * Any of the four signals marks the item as media. It is evaluated on the first isMediaStyle
     * call.
     */
    private val mediaStyleLazy by lazy {
        template == "android.app.Notification${"$"}MediaStyle" ||
            category == Notification.CATEGORY_TRANSPORT ||
            extras.get(Notification.EXTRA_MEDIA_SESSION) != null ||
            extras.getBoolean(Notification.EXTRA_CONTAINS_CUSTOM_VIEW, false)
    }
    /**
     * Buckets run from 3 (highest) down to 0. For example, a clearable MessagingStyle item on an
     * important, unblocked channel with importance 3 gets 3. A clearable one with category
     * progress gets 1, and with a null category gets 2. Any non-null template outside
     * styleClassNames gets 0. A null template moves on to the channel checks.
     */
    private val priority = when {
        template != null && template !in styleClassNames -> 0
        !channel.isImportant || channel.isBlocked -> 1
        else -> when {
            channel.importance == 1 -> 1
            clearable -> when {
                isConversation -> 3
                category !in ignoredCategories -> 2
                else -> 1
            }
            else -> 1
        }
    }

    /**
     * bindViewHolder takes its own expanded argument rather than reading this field.
     */
    var expanded = false

    companion object {
        /**
         * A clearable, non-conversation item whose category is in this set drops from bucket 2 to
         * 1.
         */
        private val ignoredCategories = setOf(
            "promo",
            Notification.CATEGORY_SYSTEM,
            Notification.CATEGORY_PROGRESS,
            Notification.CATEGORY_ERROR,
            Notification.CATEGORY_SERVICE,
        )

        /**
         * A non-null template outside this set forces priority 0, which also makes isRemovable
         * true.
         */
        private val styleClassNames = setOf(
            "android.app.Notification${"$"}Style",
            "android.app.Notification${"$"}MessagingStyle",
            "android.app.Notification${"$"}BigTextStyle",
            "android.app.Notification${"$"}InboxStyle",
            "android.app.Notification${"$"}BigPictureStyle",
            "android.app.Notification${"$"}DecoratedCustomViewStyle",
        )
    }

    /**
     * Returns false, and does nothing, for notifications from another user profile. Otherwise it
     * returns true even when the launch fails; the failure is shown as a toast or an error dialog.
     * When forApp is true, the channel id goes under the settings fragment-args key, both directly
     * and inside a bundle. When it is false, the channel's own settings page opens with
     * EXTRA_CHANNEL_ID.
     */
    fun openAppSettings(
        launcher: ItemContext,
        view: View? = null,
        forApp: Boolean = true
    ): Boolean {

        if (key.user != android.os.Process.myUserHandle()) {
            return false
        }

        val id = channel.id
        val intent = Intent(
            if (forApp) {
                Settings.ACTION_APP_NOTIFICATION_SETTINGS
            } else {
                Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS
            }
        )
        if (forApp) {
            intent.putExtra(":settings:fragment_args_key", id)
                .putExtra(":settings:show_fragment_args", Bundle().apply {
                    putString(":settings:fragment_args_key", id)
                })
        } else {
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, id)
        }
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, key.packageName)

        IntentHelper.prepare(intent, true, 0)
        // Stays null when no view is given.
        intent.sourceBounds = view?.let {
            CommonUtils.getViewBounds(it)
        }

        // Falls back to default launch options when no options can be made from the view.
        val options = Animations.getOptions(view) ?: Animations.getDefaultOptions(context)

        try {
            context.startActivity(intent, options)
        } catch (e: ActivityNotFoundException) {
            Toasts.show(context, R.string.error_app_not_available)
        } catch (e: Exception) {
            ErrorDialogs.show(context, R.string.error_unknown, e)
        }
        return true
    }

    /**
     * The first call wins: later calls keep the original reason and time. The cancel paths pass
     * negative codes (-2, -3, -5, -6).
     */
    fun markShown(i: Int) {
        if (shownReason == null) {
            shownReason = i
            shownAt = System.currentTimeMillis()
        }
    }

    /**
     * Priority, uid, importance and when time sort descending, because each is negated. For
     * example, priorities 3 and 2 give compareTo 1, which returns -1, so 3 comes first. Items with
     * a category come before those without, since false sorts below true. The key is the final
     * tie-break, so the result is 0 only for equal keys, which matches equals.
     */
    override fun compareTo(other: NotificationItem): Int {
        var result = priority.compareTo(other.priority)
        if (result != 0) return -result
        result = channel.uid.compareTo(other.channel.uid)
        if (result != 0) return -result
        result = channel.importance.compareTo(other.channel.importance)
        if (result != 0) return -result
        result = (category == null).compareTo(other.category == null)
        if (result != 0) return result
        result = sbn.notification.`when`.compareTo(other.sbn.notification.`when`)
        if (result != 0) return -result
        return getKey().compareTo(other.getKey())
    }

    /**
     * Only the counts of actions and extra actions are compared, not the actions themselves.
     */
    fun isSameActions(other: NotificationItem) = channel.actions.size == other.channel.actions.size &&
        channel.extraActions.size == other.channel.extraActions.size

    /**
     * Returns the package-and-user key whatever listener is passed.
     */
    override fun getChannel(listener: ChangeListener) = key

    override fun getLabel(): String? = category

    override fun getName(): CharSequence? = channel.name
    override fun getImportance() = channel.importance
    override fun getUid() = channel.uid
    override fun getChannelId() = channel.id

    override fun getPackageName() = sbn.packageName

    override fun isVisible() = isConversation
    fun isMediaStyle() = mediaStyleLazy
    /**
     * True only for priority 0, meaning a non-null template that is not in styleClassNames.
     */
    override fun isRemovable() = priority == 0
    override fun isGroupChild() = isGroupSummary
    override fun isSelectable() = channel.conversation != null
    override fun isClearable() = clearable

    /**
     * The title view gets item.name, the content title goes to bodyView, and the content text goes
     * to bodyView2. When showContent is false, both bodies are hidden.
     */
    fun bindContent(item: LauncherItem, holder: NotificationViewHolder, showContent: Boolean) {
        val model = getContentModel()
        val subject = model.title
        val text = model.text
        bindSubtext(holder)
        holder.titleView.text = item.name
        val showSubject = !subject.isNullOrEmpty() && showContent
        val showText = text.isNotEmpty() && showContent
        holder.bodyView.apply {
            visibility = if (showSubject) {
                View.VISIBLE
            } else {
                View.GONE
            }
            if (showSubject) {
                this.text = subject
            }
        }
        val txtText = holder.bodyView2.apply {
            visibility = if (showText) View.VISIBLE else View.GONE
        }
        if (showText) {
            val linesCount = if (isConversation) {
                3
            } else {
                1
            }
            // maxLines is 3 for conversations and 1 otherwise. It is set only when it differs, so
            // a rebind doesn't request a needless relayout.
            if (txtText.maxLines != linesCount) {
                txtText.maxLines = linesCount
            }
            txtText.text = text
        }
    }

    /**
     * Group summaries come first, because true is negated ahead of false. Next, items with a
     * sortKey come before items without one, and sortKeys compare as strings: "a" before "b", and
     * "a" before a null key. Anything still tied falls through to compareTo.
     */
    fun compareSortKey(other: NotificationItem): Int {
        var r = isGroupSummary.compareTo(other.isGroupSummary)
        if (r != 0) return -r

        val s1 = notification.sortKey
        val s2 = other.notification.sortKey
        if (s1 != null) {
            if (s2 == null) {
                return -1
            }
            r = s1.compareTo(s2)
            if (r != 0) return r
        } else if (s2 != null) {
            return 1
        }
        return compareTo(other)
    }

    /**
     * Comparing the hashes first skips the string comparison for most unequal keys. Equal keys
     * still need the full comparison, because hashes can collide.
     */
    fun isSameAs(other: NotificationItem): Boolean {
        val otherKey = other.getKey()
        val otherHash = other.keyHash
        return this.keyHash == otherHash && this.getKey() == otherKey
    }

    /**
     * Needs the same key, the same post time and an equal channel. Identity is checked first as a
     * shortcut.
     */
    fun isSameContent(other: NotificationItem) = this === other ||
        (isSameAs(other) && getPostTime() == other.getPostTime() && channel == other.channel)

    /**
     * Ongoing items return false without being cancelled. Otherwise the cancel reason is -2 for
     * compact rows and -5 for full ones.
     */
    fun dismiss(dots: NotificationDotsController): Boolean {
        return clearable && cancelWithPriority(dots,
            if (compact) {
                -2
            } else {
                -5
            }
        )
    }

    /** Whether the notification belongs to the given notification [mode] (compact or full rows). */
    fun charEqualsIgnoreCase(mode: Boolean) = compact == mode

    fun getRowColor() = ThemeHelper.getColor(notification.color, Color.WHITE, true, 3.0)

    /**
     * Null when the notification is not grouped.
     */
    val groupKey: String? get() = notification.group
    fun getKey(): String = sbn.key
    override fun getPostTime() = sbn.postTime

    override fun user(): android.os.UserHandle = sbn.user

    override fun rating(): Int = channel.userSentiment

    /**
     * Consistent with equals: equal items share a key, so they share keyHash.
     */
    override fun hashCode(): Int = keyHash

    override fun equals(other: Any?) = if (this === other) {
        true
    } else if (other !is NotificationItem) {
        false
    } else {
        this.isSameAs(other)
    }

    /**
     * Calling this builds the lazy ContentModel if it does not exist yet.
     */
    override fun toString(): String = "${getContentModel().label}: " +
        "${getContentModel().title} - ${getContentModel().text}"

    /**
     * Records the reason first, which has no effect if a reason was already set. With no listener
     * instance it reports the error and returns false. Compact items are handed to the batcher
     * instead of being cancelled; if the batcher is null, nothing happens and true is still
     * returned. In full mode, any failure falls back to dismissNotification and is reported. In
     * every case except a missing listener, the result is true.
     */
    fun cancelWithPriority(dots: NotificationDotsController, i: Int): Boolean {
        markShown(i)
        val container = NotificationListener.getInstance()
        if (container == null) {
            reportError(IllegalStateException("Listener is null"))
            return false
        }
        if (compact) {
            container.batcher?.holdNotification(this, false)
        } else {
            try {
                // A group child also takes down the summary stored for its group
                if (!isGroupSummary && groupKey != null) {
                    container.getStoredItem(this)?.let { container.cancelNotification(it.getKey()) }
                }
                container.cancelNotification(getKey())
            } catch (e: Exception) {
                container.dismissNotification(this, null)
                reportError(e)
            }
        }
        return true
    }

    /**
     * Caches the " • "-prefixed string in the model, keyed by the last subtext text, so a rebind
     * with unchanged text reuses it. For example, a subtext "Work" becomes " • Work". The view is
     * hidden when there is no subtext.
     */
    private fun bindSubtext(holder: NotificationViewHolder) {
        val model = getContentModel()
        return holder.subtextView.run {
            val subtext: String? = model.subtext?.let { n ->
                val text = n.text
                if (text == model.lastSubtext) {
                    model.subtextCache
                } else {
                    " • $text".also {
                        model.lastSubtext = text
                        model.subtextCache = it
                    }
                }
            }
            val visible = !subtext.isNullOrEmpty()
            visibility = if (visible) {
                View.VISIBLE
            } else {
                View.GONE
            }
            if (visible) {
                text = subtext
            }
        }
    }

    fun getContentModel(): ContentModel {
        return content
    }

    /**
     * If two threads race here, compareAndSet stores only the first model, but each caller returns
     * the model it built.
     */
    fun getViewHolderModel(): ViewHolderModel {
        val model = cachedModel.get()
        if (model != null) {
            return model
        }
        val created = ViewHolderModel(this)
        cachedModel.compareAndSet(null, created)
        return created
    }

    /**
     * Expanded mode takes title, text and large icon from the view holder model. Collapsed mode
     * takes title and text from the content model and shows no large icon.
     */
    fun bindViewHolder(
        itemContext: ItemContext,
        model: ViewHolderModel,
        holder: PopupNotificationViewHolder,
        skipReplyAction: Boolean,
        nothingMode: Boolean,
        expanded: Boolean,
        showActions: Boolean
    ) {
        val subText = if (expanded) {
            model.title
        } else {
            getContentModel().title
        }
        val info = getContentModel().label
        val hasSubText = subText.isNullOrEmpty().not()
        holder.titleView.apply {
            // The title view shows the title, or the label when there is no title, and hides when
            // both are empty. In nothingMode the label is put in front: label "Mail" and title
            // "Alice" give "Mail • Alice".
            visibility = if (hasSubText || info.isNullOrEmpty().not()) {
                View.VISIBLE
            } else {
                View.GONE
            }
            if (this.visibility == View.VISIBLE) {
                this.text = if (hasSubText) {
                    if (nothingMode) {
                        "$info • $subText"
                    } else {
                        subText
                    }
                } else {
                    info
                }
            }
        }
        bindSubtext(holder)
        val drawable = model.icon
        val drawable2 = if (expanded) {
            model.largeIcon
        } else {
            null
        }
        val bodyText = if (expanded) {
            model.text
        } else {
            getContentModel().text
        }

        val hasLargeIcon = drawable2 != null
        holder.iconView.apply {
            visibility = View.VISIBLE
            setImageDrawable(drawable)
        }
        // Expanded mode uses bodyView2 and hides bodyView; collapsed mode does the reverse.
        if (expanded) {
            holder.bodyView.visibility = View.GONE
            holder.bodyView2.apply {
                visibility = if (bodyText.isNotEmpty()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                if (visibility == View.VISIBLE) {
                    if (bodyText.length > 100) {
                        // Long text without layout-changing spans is measured off the main thread
                        val plainText = bodyText !is Spannable ||
                            bodyText.getSpans(0, bodyText.length, UpdateAppearance::class.java).none {
                                it is StrikethroughSpan || it is UnderlineSpan || it is MetricAffectingSpan
                            }
                        if (plainText) {
                            val executor = ExecutorUtils.toExecutor(BackgroundDispatcher.shared)
                            setTextFuture(
                                PrecomputedTextCompat.getTextFuture(bodyText, textMetricsParamsCompat, executor)
                            )
                        } else {
                            this.text = bodyText
                        }
                    } else {
                        this.text = bodyText
                    }
                }
            }
        } else {
            holder.bodyView.apply {
                visibility = if (!bodyText.isNullOrEmpty()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                if (visibility == View.VISIBLE) {
                    this.text = bodyText
                }
            }
            holder.bodyView2.apply {
                visibility = View.GONE
            }
        }
        holder.largeIconView.apply {
            visibility = if (hasLargeIcon) {
                View.VISIBLE
            } else {
                View.GONE
            }
            if (hasLargeIcon) {
                this.setImageDrawable(drawable2)
            }
        }
        // Child rows are reused. Rows are added or trimmed from the end until there is one per
        // person. For example, with 2 rows and 5 persons, 3 are inflated; with 5 rows and 2
        // persons, removeViews(2, 3) runs. When collapsed, or with no persons, every row is
        // removed.
        val personList = model.persons
        val hasPersons = personList.isNotEmpty()
        val group = holder.personsGroup
        if (expanded && hasPersons) {
            val dif = personList.size - group.childCount
            if (dif != 0) {
                val layout = R.layout.popup_tile_notification_conversation_item
                if (dif > 0) {
                    var added = 0
                    while (added < dif) {
                        group.addView(group.inflate(layout).apply {
                            tag = ConversationViewHolder(itemContext, this)
                        })
                        added++
                    }
                } else {
                    group.removeViews(personList.size, -dif)
                }
            }
            var index = 0
            for (s in personList) {
                // This cast holds because every child was added above with a
                // ConversationViewHolder tag.
                val tag = group[index].tag as ConversationViewHolder
                tag.iconView.setImageDrawable(s.icon)
                tag.nameView.apply {
                    visibility = if (s.name.isNullOrEmpty()) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                    if (visibility == View.VISIBLE) {
                        text = s.name
                    }
                }
                tag.messageView.apply {
                    visibility = if (s.message.isNullOrEmpty()) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                    if (visibility == View.VISIBLE) {
                        text = s.message
                    }
                }
                index++
            }
        } else {
            if (group.childCount > 0) {
                holder.personsGroup.removeAllViews()
            }
        }
        // Action chips come first, then one chip per reply choice. For example, with 3 actions, a
        // reply action with 2 choices and skipReplyAction set, the offset is 1 and actionCount is
        // 2, giving chipCount 4. Chips 0 and 1 show actions[1] and actions[2]; chips 2 and 3 show
        // choices[0] and choices[1].
        if (expanded && showActions) {
            val actions = model.actions
            val replyAction = model.replyAction
            val skipFirst = replyAction != null && skipReplyAction

            val context2 = holder.root.context
            val group2 = holder.replyGroup
            group2.context
            val offset = if (skipFirst) 1 else 0
            val actionCount = actions.size - offset
            val choices = replyAction?.choices
            val chipCount = actionCount + (choices?.size ?: 0)

            val dif2 = chipCount - group2.childCount
            if (dif2 != 0) {
                if (dif2 > 0) {
                    var added = 0
                    while (added < dif2) {
                        group2.addView(Chip(context2, null).apply {
                            this.typeface = holder.titleView.typeface
                        })
                        added++
                    }
                } else {
                    group2.removeViews(chipCount, -dif2)
                }
            }
            val childCount = group2.childCount
            var index = 0
            while (index < childCount) {
                if (index < actionCount) {
                    val action = actions[index + offset]
                    // Chips are reused across binds, so text, tag, icon, stroke and listener are
                    // all reset on each one. Action chips get no stroke; reply chips get the
                    // dimension stroke and no icon.
                    val chip = group2[index] as Chip
                    chip.run {
                        text = action.title
                        tag = action
                        chipIcon = action.icon
                        chipStrokeWidth = 0.0f
                        setOnClickListener(
                            ActionChipClickListener(this@NotificationItem, itemContext, model, action, 0)
                        )
                    }
                } else {
                    val strokeWidth = CommonUtils.getDimension(
                        context2,
                        R.dimen.notification_reply_chip_stroke_width
                    )
                    // Reached only when index is at least actionCount. chipCount counts each
                    // choice, so choices is non-null here.
                    val choice = choices!![index - actionCount]
                    val chip2 = group2[index] as Chip
                    chip2.run {
                        this.text = choice
                        this.tag = choice
                        this.chipIcon = null
                        this.chipStrokeWidth = strokeWidth
                        setOnClickListener(ReplyChipClickListener(itemContext, replyAction, chip2, 0))
                    }
                }
                index++
            }
        } else {
            // When collapsed, or when actions are hidden, any existing chips are removed.
            if (holder.replyGroup.childCount > 0) {
                holder.replyGroup.removeAllViews()
            }
        }
    }

    /**
     * Tries the content intent, then the full-screen intent. From S on, the intent is sent with
     * launch options from the view. PendingIntent.CanceledException counts as failure, and other
     * exceptions propagate. On success with FLAG_AUTO_CANCEL, the item is cancelled with reason -3
     * (compact) or -6 (full). If there is no intent or sending fails, a toast is shown and the
     * method returns false.
     */
    fun fireContentIntent(itemContext: ItemContext, view: View): Boolean {
        val notification = this.notification
        var failed = false
        val pendingIntent = notification.contentIntent ?: notification.fullScreenIntent
        val ctx = context
        val success = pendingIntent?.let {
            try {
                if (SdkLevel.isAtLeastS) {
                    it.send(ctx, 0, null, null, null, null, Animations.getOptions(view))
                } else {
                    it.send()
                }
                true
            } catch (e: PendingIntent.CanceledException) {
                false
            }
        } == true
        if (success) {
            if ((notification.flags and Notification.FLAG_AUTO_CANCEL) != 0) {
                cancelWithPriority(KoinJavaComponent.get(NotificationDotsController::class.java),
                    if (compact) {
                        -3
                    } else {
                        -6
                    }
                )
            }
        } else {
            Toasts.show(ctx, R.string.error_app_not_available)
            failed = true
        }
        return failed.not()
    }

    val statusBarNotification: StatusBarNotification
        get() = sbn

    /** The time the notification is sorted by: its `when`, or null when it carries none. */
    @JvmField
    val sortTime: Long? = notification.`when`.takeIf { it != 0L }

    /** Ongoing notifications can't be cleared by the user. */
    val isOngoing: Boolean
        get() = !clearable

    /**
     * Rebuilds the view holder model when one was built before, so it picks up what changed since
     * (icons, shortcuts); returns whether it did.
     */
    fun reload(): Boolean {
        // getAndSet clears and reads in one step, so a model is rebuilt only if one was already
        // cached.
        cachedModel.getAndSet(null) ?: return false
        getViewHolderModel()
        return true
    }

    /** Records the item, with the reason it was last shown or removed, in the notification log. */
    suspend fun log() {
        // The RecordStore is looked up through Koin on every call.
        KoinJavaComponent.get<RecordStore>(RecordStore::class.java).add(this)
    }

    /** The key the batcher chooses notifications by, as [policy] decides it. */
    fun getOrCreateModel(policy: NotificationPolicy): ChangeItem = policy.keyOf(this)

    /**
     * Null when the content model has no title.
     */
    override fun getSubtitle(): String? = getContentModel().title?.toString()

    /** The channel's importance on the 1 (min) to 4 (high) scale; 2 and below are silent. */
    override fun getBadgeCount(): Int = channel.importance

    /**
     * Exposes the same 0 to 3 bucket that compareTo sorts by.
     */
    override fun getRank() = priority

    /** Shown to the user: not held back by Do Not Disturb, and the app is not suspended. */
    override fun isExpanded() = channel.isImportant && !channel.isBlocked

    /**
     * Matches the two intents fireContentIntent tries. When this is false, firing the item shows
     * the not-available toast.
     */
    override fun isClickable() = notification.contentIntent != null || notification.fullScreenIntent != null

    override fun createViewHolder(tileChangeCallbacks: UserProfiles?): ChangeItem = key

    override fun getTag2(): String? = sbn.tag

    override fun getDescription(): CharSequence = getContentModel().text

    /**
     * Holds the views of one inflated conversation row. The avatar is clipped to a circle once,
     * when the holder is created.
     */
    class ConversationViewHolder(itemContext: ItemContext, view: View) {
        val iconView: ImageView = view.findViewById(R.id.icon_image_view)
        val nameView: TextView = view.findViewById(R.id.header_text_view)
        val messageView: TextView = view.findViewById(R.id.content_text_view)

        init {
            applyRoundShape(iconView)
        }
    }
}

/**
 * attachToRoot is false, so the parent's layout params apply but the caller must still add the
 * view with addView.
 */
private fun ViewGroup.inflate(layout: Int): View = LayoutInflater.from(context).inflate(layout, this, false)

/** Clips an avatar to a circle. */
private fun applyRoundShape(view: View) {
    // The oval is built from the view's current width and height each time its outline is
    // requested.
    view.outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(v: View, outline: Outline) {
            outline.setOval(0, 0, v.width, v.height)
        }
    }
    // Without this, the outline would only shape the shadow; it would not clip the drawn image.
    view.clipToOutline = true
}
