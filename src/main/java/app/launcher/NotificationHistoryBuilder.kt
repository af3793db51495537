/*
 * Gathers the notifications the listener holds now plus those recorded in the last two weeks,
 * groups them by package and user, and shows one line per group in a dialog. invokeSuspend drives
 * the flow: it reads the listener, then queries the history DAO and the app-label store on
 * Dispatchers.IO. It sorts the groups largest first and writes each one through appendLine into a
 * single StringBuilder, which showHistory then displays. When no listener is available it returns
 * without opening a dialog.
 */
package app.launcher

import android.app.NotificationManager
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.TypefaceSpan
import dralalio.launcher.notification.NotificationListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Formats notification history for display.
 *
 * This class groups notifications by app and formats them
 * for the history dialog.
 */
class NotificationHistoryBuilder(
    private val owner: NotificationState,
    private val entryLookup: HistoryStore,
) {

    companion object {
        /**
         * 1000*60*60*24*7*2 = 1,209,600,000, which fits in Int and is widened to Long when
         * subtracted from the current time.
         */
        private val TWO_WEEKS_MILLIS = 1000 * 60 * 60 * 24 * 7 * 2 // 2 weeks
    }

    suspend fun invokeSuspend() {
        val historySince = System.currentTimeMillis() - TWO_WEEKS_MILLIS

        // A missing listener ends the call early, so no dialog is shown at all.
        val listener = NotificationListener.containerOf() ?: return
        val snoozeFilter = listener.snoozeFilter

        val activeNotifications = listener.notifications.current()

        val historyNotifications = withContext(Dispatchers.IO) {
            historySince(historySince)
        }

        val allNotifications = activeNotifications + historyNotifications
        val block = StringBuilder()

        // groupBy keeps first-appearance order and active notifications come before history ones,
        // so equal-sized groups keep that order through the stable sort; one package under two
        // users gives two groups.
        val groups = allNotifications
            .groupBy { n ->
                "${n.packageName()} ${n.user()}"
            }
            .values
            .sortedWith(GroupSizeComparator())

        // With nothing to list, the dialog still opens, showing empty text.
        if (groups.isEmpty()) {
            showHistory(block)
            return
        }

        val firstGroup = groups.first()
        // Prefer an entry that is not hidden as the group's representative
        val firstNotification = firstGroup.firstOrNull { !it.isHidden() }
            ?: firstGroup.first()

        val firstKey = firstNotification.appKey(owner.userManager)
        val firstNotificationText = withContext(Dispatchers.IO) {
            entryLookup(firstKey)
        }

        block.appendLine(
            firstGroup.size.toString(),
            "x ",
            firstNotificationText,
            firstNotification,
            snoozeFilter,
        )

        // Each remaining group gets the same formatting as the first and costs one label lookup on
        // the IO dispatcher.
        for (group in groups.drop(1)) {
            val notification = group.firstOrNull { !it.isHidden() }
                ?: group.first()

            val key = notification.appKey(owner.userManager)
            val notificationText = withContext(Dispatchers.IO) {
                entryLookup(key)
            }

            block.appendLine(
                group.size.toString(),
                "x ",
                notificationText,
                notification,
                snoozeFilter,
            )
        }

        showHistory(block)
    }

    private fun StringBuilder.appendLine(
        multiplier: String,
        separator: String,
        text: String?,
        n: ItemProperties,
        snoozeFilter: SnoozeFilter?,
    ) {
        append(multiplier)
        append(separator)
        append(text)

        // The app name is added after a slash only when it differs from the looked-up label,
        // giving lines such as "3x Mail/Mail Client (Inbox) ".
        n.appName().let {
            if (it != text) {
                append("/")
                append(it)
            }
        }

        append(' ')

        n.channelName()?.let { title ->
            append('(')
            append(title)
            append(')')
        }

        if (n.isGroup()) {
            append("\uD83D\uDC6A") // family
        }

        // Importance 3 (IMPORTANCE_DEFAULT) gets only the bell, 4 (IMPORTANCE_HIGH) the bell and
        // popper, and 5 (IMPORTANCE_MAX) only the bell; values below 3 get neither.
        val importance = n.importance()
        if (importance >= NotificationManager.IMPORTANCE_DEFAULT) {
            append("\uD83D\uDD14") // bell
            if (importance == NotificationManager.IMPORTANCE_HIGH) {
                append("\uD83C\uDF89") // party popper
            }
        }

        when (n.rating()) {
            1 -> {
                append("\uD83D\uDC4D") // thumbs up
            }

            -1 -> {
                append("\uD83D\uDC4E") // thumbs down
            }
        }

        // A null filter adds no snooze marker.
        if (snoozeFilter?.isSnoozed(n) == true) {
            append("\uD83D\uDCA4") // zzz
        }

        append('\n')
    }

    private fun showHistory(block: StringBuilder) {
        DialogLauncher.show(owner.activity) { dialog ->
            dialog.setTitle("Notification history")

            val blockContent: CharSequence = block

            // The monospace span covers the whole text so that lines align; without the flag the
            // plain builder content is shown.
            val formattedContent: CharSequence = if (FeatureFlags.supportsTypefaceSpan) {
                val spannable = SpannableString.valueOf(blockContent)
                spannable.setSpan(
                    TypefaceSpan(Typeface.MONOSPACE),
                    0,
                    spannable.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE,
                )
                spannable
            } else {
                blockContent
            }

            dialog.setMessage(formattedContent, false)
        }
    }

    private class GroupSizeComparator : Comparator<List<ItemProperties>> {
        override fun compare(
            a: List<ItemProperties>,
            b: List<ItemProperties>,
        ): Int {
            // Comparing b before a sorts by descending size, so sizes 2, 5, 1 become 5, 2, 1.
            return compareValues(b.size, a.size)
        }
    }

    /**
     * Returns null when the store has no entry for the key.
     */
    private fun entryLookup(key: AppKey): String? {
        val entry = entryLookup.apps.find(key)
        return entry?.label
    }

    private suspend fun historySince(since: Long): List<ItemProperties> {
        val repository = owner.database
        return repository.historyDao().getSince(since)
    }
}
