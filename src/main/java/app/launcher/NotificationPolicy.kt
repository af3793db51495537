/*
 * Hands back the item's own key unchanged; no other grouping rule is applied.
 */
package app.launcher

/**
 * Decides under which key a notification is chosen for batching: the app that posted it, in its
 * user profile, as the batch feed lists apps.
 */
class NotificationPolicy {
    fun keyOf(item: NotificationItem): ChangeItem = item.key
}
