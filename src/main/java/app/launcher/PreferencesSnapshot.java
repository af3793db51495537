/*
 * Gives names to the numbered feeds of AppPreferences. Each accessor looks its feed up by a KIND_
 * constant on every call, so it returns the current feed. Only hiddenApps is read once, at
 * construction.
 */
package app.launcher;

import java.util.List;

/**
 * The user's item lists, by name: favorites, hidden apps (blacklist), apps kept out of the
 * suggestions, the most used apps shown as suggestions, media apps, and the two floating button
 * actions. Each list is a feed of the feed repository.
 */
public final class PreferencesSnapshot {
    /**
     * These kinds are the keys getFeed takes and must match the feeds AppPreferences holds.
     */
    public static final int KIND_MEDIA = 1;
    public static final int KIND_FAVORITES = 4;
    public static final int KIND_MOST_USED = 6;
    public static final int KIND_MOST_USED_BLACKLIST = 7;
    public static final int KIND_BLACKLIST = 9;
    public static final int KIND_FAB_TAP_ACTION = 10;
    public static final int KIND_FAB_SWIPE_UP_ACTION = 11;

    public final AppPreferences feeds;
    /** The hidden apps when this snapshot was taken. */
    public final List<? extends ListItem> hiddenApps;

    public PreferencesSnapshot(AppPreferences feeds) {
        this.feeds = feeds;
        // The list reference is taken when the snapshot is made, whereas blacklist() reads the
        // feed again on each call.
        this.hiddenApps = feeds.getFeed(KIND_BLACKLIST).items;
    }

    public Feed favorites() {
        return feeds.getFeed(KIND_FAVORITES);
    }

    /** Apps hidden from the app list. */
    public Feed blacklist() {
        return feeds.getFeed(KIND_BLACKLIST);
    }

    /** Apps kept out of the most used suggestions. */
    public Feed suggestions() {
        return feeds.getFeed(KIND_MOST_USED_BLACKLIST);
    }

    /** The most used apps, suggested on the home screen. */
    public Feed hidden() {
        return feeds.getFeed(KIND_MOST_USED);
    }

    /** Apps whose media sessions show the media player. */
    public Feed media() {
        return feeds.getFeed(KIND_MEDIA);
    }

    /** What a tap on the floating button opens. */
    public FeedPages shortcuts() {
        // Both floating button feeds are cast to FeedPages; a feed of another class under these
        // kinds makes the cast throw ClassCastException.
        return (FeedPages) feeds.getFeed(KIND_FAB_TAP_ACTION);
    }

    /** What a swipe up on the floating button opens. */
    public FeedPages fabSwipeUpAction() {
        return (FeedPages) feeds.getFeed(KIND_FAB_SWIPE_UP_ACTION);
    }

    /** The item a tap on the floating button opens, or null. */
    public ListItem fabItem() {
        return shortcuts().getSelectedItem();
    }

    /** Takes the item out of every list, e.g. after its app was uninstalled. */
    public void removeFromAll(ListItem item) {
        // Every feed getFrames returns is asked to remove the item, so one call covers favorites,
        // hidden, suggestion and button lists alike. What happens when a feed lacks the item is
        // left to removeItem.
        for (Feed feed : feeds.getFrames()) {
            feed.removeItem(item);
        }
    }
}
