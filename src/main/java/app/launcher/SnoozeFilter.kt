/*
 * Decides whether a notification item or a history entry counts as snoozed, based on its recorded
 * reason.
 */
package app.launcher

/**
 * Tells the notifications the launcher snoozed: held back by the notification summary (reason -4)
 * or held by the user (-1 briefly, -2 until the summary), as the shown reason records it.
 */
class SnoozeFilter(private val batcher: NotificationBatcher) {

    /**
     * A notification also counts as snoozed while the batcher holds it, whatever its reason. Any
     * other item type never counts.
     */
    fun isSnoozed(n: ItemProperties): Boolean = when (n) {
        is NotificationItem -> n.shownReason in SNOOZE_REASONS || batcher.snoozedNotifications.contains(n)
        is HistoryEntry -> n.record.reason in SNOOZE_REASONS
        else -> false
    }

    private companion object {
        val SNOOZE_REASONS = setOf(-1, -2, -4)
    }
}
