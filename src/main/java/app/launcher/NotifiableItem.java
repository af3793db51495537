package app.launcher;

/**
 * A list row whose look depends on the notifications of its item: when they change, the page
 * replaces the row with the one built for the item's current notification
 * (SwipeableListItem.replaceItems, NotificationDotsController.resolveNotification).
 */
public interface NotifiableItem extends ExpandableHolder {
    /** This row built again for the item's newest notification (null when it has none). */
    OptionItem withNotification(HomeScreen host, NotificationItem notification);
}
