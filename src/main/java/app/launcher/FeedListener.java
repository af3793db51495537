/*
 * Every callback is a default method, and they are chained in one line: onFeedUpdated,
 * onFeedChanged, onItemsChanged, onItemsRefreshed, then onListChanged, which does nothing.
 * onFeedItemsChanged likewise ends in onListsChanged, and onItemReplaced stands alone. An override
 * cuts off the rest of the chain below it unless it calls on itself.
 */
package app.launcher;

import java.util.Collection;
import java.util.List;

/**
 * Told when a feed (favorites, blacklist, most used, ...) changes. Listeners name the callbacks
 * differently; every name forwards to the next, so a listener overrides the one it knows and still
 * hears a change reported under any of the names.
 */
public interface FeedListener {
    /** The feed's list went from previous to items; added and removed hold the difference. */
    default void onFeedUpdated(Feed feed, List<? extends ListItem> previous, List<? extends ListItem> items,
                               Collection<? extends ListItem> added, Collection<? extends ListItem> removed,
                               boolean preserveScroll) {
        // Example: a listener that overrides only onItemsChanged is reached from onFeedUpdated
        // after two hops; an override of onFeedChanged that does not call on would keep that call
        // from arriving.
        onFeedChanged(feed, previous, items, added, removed, preserveScroll);
    }

    default void onFeedChanged(Feed feed, List<? extends ListItem> previous, List<? extends ListItem> items,
                               Collection<? extends ListItem> added, Collection<? extends ListItem> removed,
                               boolean preserveScroll) {
        // The arguments pass through each hop unchanged, so every name sees the same lists.
        onItemsChanged(feed, previous, items, added, removed, preserveScroll);
    }

    default void onItemsChanged(Feed feed, List<? extends ListItem> previous, List<? extends ListItem> items,
                                Collection<? extends ListItem> added, Collection<? extends ListItem> removed,
                                boolean preserveScroll) {
        onItemsRefreshed(feed, previous, items, added, removed, preserveScroll);
    }

    default void onItemsRefreshed(Feed feed, List<? extends ListItem> previous, List<? extends ListItem> items,
                                  Collection<? extends ListItem> added, Collection<? extends ListItem> removed,
                                  boolean preserveScroll) {
        onListChanged(feed, previous, items, added, removed, preserveScroll);
    }

    /**
     * The end of the chain: a listener that overrides none of the five names ignores feed changes.
     */
    default void onListChanged(Feed feed, List<? extends ListItem> previous, List<? extends ListItem> items,
                               Collection<? extends ListItem> added, Collection<? extends ListItem> removed,
                               boolean preserveScroll) {
    }

    /** The installed apps changed: added, updated and removed items. */
    default void onFeedItemsChanged(List<? extends ListItem> added, List<? extends ListItem> updated,
                                    List<? extends ListItem> removed) {
        // The installed-app changes follow the same pattern, so a listener may override either
        // name.
        onListsChanged(added, updated, removed);
    }

    default void onListsChanged(List<? extends ListItem> added, List<? extends ListItem> updated,
                                List<? extends ListItem> removed) {
    }

    /** The single item of a one-item feed was replaced. */
    default void onItemReplaced(Feed feed, ListItem oldItem, ListItem newItem) {
    }
}
