/*
 * Subclasses supply the ranking itself: they keep the ranked list, update it when told of the
 * feed's new items and decide for each item whether a tip exists. The base class only holds the
 * screen and the feed, both final and set once.
 */
package app.launcher;

import java.util.List;

/**
 * A ranking of the items of the home feed (UsageRankingController): it follows the feed's
 * changes and can offer a tip for an item of the ranking.
 */
public abstract class RankingBase {
    /** The screen the tips are shown on. */
    public final HomeScreen context;
    public final HomeFeed feed;

    protected RankingBase(HomeScreen context, HomeFeed feed) {
        this.context = context;
        this.feed = feed;
    }

    /** The ranked items. */
    public abstract List<ListItem> getItems();

    /** The feed's items changed. */
    public abstract void onItemsChanged(List<? extends ListItem> items);

    /** The tip offered for item, or null when it gets none. */
    public abstract TipEvent createTip(ListItem item);
}
