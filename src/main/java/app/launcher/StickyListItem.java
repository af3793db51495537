package app.launcher;

/**
 * A home page that keeps the list the home state holds for it (ItemState.stickyItems) instead of
 * publishing its own defaults when it becomes the page shown (see SwipeableListItem.syncState).
 */
public interface StickyListItem {
}
